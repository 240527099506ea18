package unnamed;

import com.yao.guang.base.beans.UserInfo;

/**
 * The result of a login: code 0 with the user, else a refusal without one.
 */
public class LoginResult {
    private final int code;
    private final UserInfo userData;

    public LoginResult(int code, UserInfo userData) {
        this.code = code;
        this.userData = userData;
    }

    public int getCode() {
        return code;
    }

    public UserInfo getUserData() {
        return userData;
    }
}
