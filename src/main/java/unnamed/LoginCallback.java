package unnamed;

import com.yao.guang.base.beans.UserInfo;

/**
 * Hears a third-party login: the user's info once signed in, then the result.
 */
public interface LoginCallback {
    void onUserInfo(UserInfo userInfo);

    void onLoginResult(LoginResult loginResult);
}
