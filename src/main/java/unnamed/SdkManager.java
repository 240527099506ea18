package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.base.services.function.FunctionInnerBuy;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The SDK's entry. preInit tracks the activity in front, init keeps the params, and start readies
 * the services (message centre, in-app purchase, attribution); before start they are absent.
 */
public final class SdkManager {
    static Application application;
    private static Activity topActivity;
    private static SdkParams config;
    private static MessageCenter messageService;
    private static FunctionInnerBuy innerBuy;
    private static AttributionServer attribution;

    private SdkManager() {
    }

    /** Tracks the application's activities, once per application; the flag is not read here. */
    public static void preInit(Application app, boolean flag) {
        if (application != app) {
            application = app;
            app.registerActivityLifecycleCallbacks(new TopActivityTracker());
        }
    }

    public static void init(Application app, SdkParams params) {
        config = params;
        Logger.setDebug(params.isSdkDebug());
    }

    /** Readies the services; the params (those init kept) configure none of the stand-ins here. */
    public static void start(Application app, SdkParams params) {
        messageService = new MessageCenter();
        innerBuy = new BillingService();
        attribution = new AttributionServer();
    }

    public static SdkParams getConfig() {
        return config;
    }

    /** One id for the device, made on first use and kept. */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static void trackEvent(String eventId, JSONObject params) {
        EventTracker.track(eventId, params);
    }

    /** WeChat sign-in: the user info when signed in, then the result (code 0, or -1 when refused). */
    public static void thirdPartyLogin(Activity activity, LoginCallback callback) {
        UserInfo user = WechatSignIn.signIn(activity);
        if (user != null) {
            callback.onUserInfo(user);
        }
        callback.onLoginResult(new LoginResult(user != null ? 0 : -1, user));
    }

    public static MessageCenter getMessageService() {
        return messageService;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static FunctionInnerBuy getInnerBuy() {
        return innerBuy;
    }

    /** Asks the attribution server off the main thread; the answer comes back on it. No answer before start. */
    public static void fetchAttribution(int type, Consumer<AttributionResult> callback) {
        AttributionServer server = attribution;
        if (server == null) {
            return;
        }
        ThreadPool.execute(() -> {
            AttributionResult result = new Gson().fromJson(server.query(type), AttributionResult.class);
            new Handler(Looper.getMainLooper()).post(() -> callback.accept(result));
        });
    }

    private static final class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    }
}
