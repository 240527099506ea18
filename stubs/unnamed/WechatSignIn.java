package unnamed;

import android.app.Activity;

import com.yao.guang.base.beans.UserInfo;

/**
 * Stands in for WeChat sign-in (the WeChat app and the login server behind it): signs in the
 * account that the file of wechat.data (default stubs/data/wechat.json) names, with its nickname
 * and avatar, and refuses (null) when it names none.
 */
public final class WechatSignIn {
    private WechatSignIn() {
    }

    /** The signed-in user, or null when sign-in is refused; activity is where WeChat opens from. */
    public static UserInfo signIn(Activity activity) {
        return StubData.read("wechat.data", "wechat.json", Answer.class).account;
    }

    private static final class Answer {
        UserInfo account;
    }
}
