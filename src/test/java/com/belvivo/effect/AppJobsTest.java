/*
 * Drives the sample app under Robolectric and checks each plugin method by calling it and reading
 * its reply. A test sets system properties, often paths of temp JSON files that feed the SDK its
 * data, and then launches the app. Every key set is recorded and cleared after the test so it
 * can't leak into the next one. Replies are maps whose data entry is a JSON string, which data
 * parses.
 */
package com.belvivo.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.belvivo.effect.example.RunApp;
import com.belvivo.effect.plugin.CameraPlatformPlugin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import unnamed.EventTracker;
import unnamed.FeedbackActivity;
import unnamed.Logger;
import unnamed.SdkManager;

/** Each plugin job through the real app: MainApplication, MainActivity, the engine stand-in and its messenger. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Each key set during a test, so clearProperties can remove them all afterwards.
     */
    private final List<String> props = new ArrayList<>();

    @After
    public void clearProperties() {
        props.forEach(System::clearProperty);
    }

    /** Sets the system properties (key, value, ...) and launches the app. */
    private RunApp launch(String... keyValues) throws Exception {
        set(keyValues);
        // The properties go in before start, so the launched app already sees them.
        RunApp app = new RunApp();
        app.start();
        return app;
    }

    private void set(String... keyValues) {
        // Arguments come as key, value pairs; with an odd count the last key has no value and
        // keyValues[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            System.setProperty(keyValues[i], keyValues[i + 1]);
            props.add(keyValues[i]);
        }
    }

    private String file(String json) throws Exception {
        // TemporaryFolder deletes the file after the test; the returned path is what a test puts
        // into a property.
        File file = tmp.newFile();
        Files.writeString(file.toPath(), json);
        return file.getPath();
    }

    private static JsonObject data(Object reply) {
        // Expects a Map with a JSON string under data; a null reply or any other type throws here.
        return JsonParser.parseString((String) ((Map<?, ?>) reply).get("data")).getAsJsonObject();
    }

    @Test
    public void appStartPreInitsAndInitsTheSdk() throws Exception {
        // launch alone must leave the SDK tracking the activity in front and holding params whose
        // channel is official, with debug off.
        RunApp app = launch();
        assertSame(app.activity(), SdkManager.getTopActivity());
        assertEquals("official", SdkManager.getConfig().getChannel());
        assertFalse(Logger.isDebug());
    }

    @Test
    public void pluginOpensChannelsAndClosesThemOnDetach() throws Exception {
        RunApp app = launch();
        // cameraPlugin is a private field of MainActivity, so it is read by reflection.
        Field field = MainActivity.class.getDeclaredField("cameraPlugin");
        field.setAccessible(true);
        CameraPlatformPlugin plugin = (CameraPlatformPlugin) field.get(app.activity());
        // Key ping with value 1 must reach the event list as the JSON string {"ping":1}.
        plugin.sendEvent("ping", 1);
        assertEquals(List.of("{\"ping\":1}"), app.events);

        ((FlutterActivity) app.activity()).getFlutterEngine().getMessenger()
                .send(RunApp.EVENT, new MethodCall("cancel", null), reply -> { });
        // After cancel on the event channel, a further event no longer arrives, so the size stays
        // at 1.
        plugin.sendEvent("ping", 2);
        assertEquals(1, app.events.size());

        // Once the app is destroyed, send on the method channel must return false.
        app.destroy();
        assertFalse(((FlutterActivity) app.activity()).getFlutterEngine().getMessenger()
                .send(RunApp.METHOD, new MethodCall("nativeGetDeviceId", Map.of()), reply -> { }));
    }

    @Test
    public void deviceIdIsStable() throws Exception {
        RunApp app = launch();
        // The id must be non-empty and the same on a second call; SdkManager.getDeviceId keeps it
        // in shared preferences after first use.
        String id = data(app.call("nativeGetDeviceId", null)).get("deviceId").getAsString();
        assertFalse(id.isEmpty());
        assertEquals(id, data(app.call("nativeGetDeviceId", null)).get("deviceId").getAsString());
    }

    @Test
    public void attributionRetriesThreeTimesThenFallsBack() throws Exception {
        // The attribution file lists the answers in order: codes 500, 404 and 0 are three failed
        // tries, and the fourth, with code 200, is the one taken.
        String answer = "{\"code\":200,\"isNatureChannel\":false,\"activityChannel\":\"ad\",\"isAttributionSuccess\":true}";
        RunApp app = launch("attribution.data", file("[{\"code\":500},{\"code\":404},{\"code\":0}," + answer + "]"));
        app.call("nativeSdkInit", null);
        JsonObject reply = data(app.call("nativeGetAttributiveData", null));
        assertEquals("ad", reply.get("activityChannel").getAsString());
        assertFalse(reply.get("isNatureChannel").getAsBoolean());
        // isAttributionSuccess comes back as a number, 1 for success.
        assertEquals(1, reply.get("isAttributionSuccess").getAsInt());
        // currentChannel is the app's own channel, official, whatever attribution said.
        assertEquals("official", reply.get("currentChannel").getAsString());

        set("attribution.data", file("[{\"code\":500},{\"code\":500},{\"code\":500},{\"code\":500}," + answer + "]"));
        // Here four failures come before the good answer, which uses up every try, so the reply
        // falls back to the app channel, natural, with success 0.
        app.call("nativeSdkInit", null);
        reply = data(app.call("nativeGetAttributiveData", null));
        assertEquals("official", reply.get("activityChannel").getAsString());
        assertTrue(reply.get("isNatureChannel").getAsBoolean());
        assertEquals(0, reply.get("isAttributionSuccess").getAsInt());
    }

    @Test
    public void trackEventUploadSendsNamedEventsOnly() throws Exception {
        RunApp app = launch();
        // trackEventUpload answers null, and the newest received entry must be the name, a space,
        // then the value as JSON.
        assertNull(app.call("trackEventUpload", Map.of("name", "open", "value", Map.of("page", "home"))));
        int count = EventTracker.RECEIVED.size();
        assertEquals("open {\"page\":\"home\"}", EventTracker.RECEIVED.get(count - 1));
        // An empty name sends nothing, so the count stays the same.
        app.call("trackEventUpload", Map.of("name", "", "value", Map.of("page", "home")));
        assertEquals(count, EventTracker.RECEIVED.size());
    }

    @Test
    public void appSystemSettingOpensTheAppsSettings() throws Exception {
        RunApp app = launch();
        app.call("appSystemSetting", null);
        // The first started intent must be the app details settings page for this app's package,
        // as PageLauncher.openSystemSetting builds it.
        Intent intent = app.started.get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.belvivo.effect", intent.getDataString());
    }

    @Test
    public void thirdPlatformLoginSignsInTheNamedAccountOnly() throws Exception {
        RunApp app = launch("wechat.data", file("{\"account\":{\"nickName\":\"小拍\",\"avatar\":\"a.png\"}}"));
        JsonObject reply = data(app.call("thirdPlatformLogin", null));
        assertTrue(reply.get("result").getAsBoolean());
        assertEquals("5bCP5ouN", reply.get("nickName").getAsString());
        assertEquals("a.png", reply.get("nickAvatar").getAsString());

        set("wechat.data", file("{}"));
        // An empty object holds no account, so sign-in fails and the reply carries result false
        // with an empty nickname and avatar rather than nulls.
        reply = data(app.call("thirdPlatformLogin", null));
        assertFalse(reply.get("result").getAsBoolean());
        assertEquals("", reply.get("nickName").getAsString());
        assertEquals("", reply.get("nickAvatar").getAsString());
    }

    @Test
    public void launchInternalMessageReadsTheUnreadMessages() throws Exception {
        // One unread message makes hasNewMsg true after init; opening the message page must clear
        // it.
        RunApp app = launch("messages.data", file("[{\"title\":\"hi\",\"read\":false}]"));
        app.call("nativeSdkInit", null);
        assertTrue(data(app.call("getInternalMessageState", null)).get("hasNewMsg").getAsBoolean());
        app.call("launchInternalMessage", null);
        assertFalse(data(app.call("getInternalMessageState", null)).get("hasNewMsg").getAsBoolean());
    }

    @Test
    public void videoShareHandsTheNewestVideoToTheChosenApp() throws Exception {
        // videos sets how many videos exist; with 2, the one shared is media id 2, as the stream
        // URI below shows.
        RunApp app = launch("videos", "2");
        // The call with channel 3 makes started[0] and the call with no channel makes started[1];
        // each targets a different package.
        assertTrue(data(app.call("videoShareForPath", Map.of("shareChannel", 3))).get("result").getAsBoolean());
        app.call("videoShareForPath", Map.of());
        assertEquals("com.xingin.xhs", app.started.get(0).getPackage());
        assertEquals(Intent.ACTION_SEND, app.started.get(0).getAction());
        assertEquals(Uri.parse("content://media/external/video/media/2"),
                app.started.get(0).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.tencent.mm", app.started.get(1).getPackage());

        // With no videos the call still answers result true but starts nothing.
        RunApp none = launch("videos", "0");
        assertTrue(data(none.call("videoShareForPath", Map.of("shareChannel", 2))).get("result").getAsBoolean());
        assertTrue(none.started.isEmpty());
    }

    @Test
    public void appFeedbackOpensTheFeedbackPage() throws Exception {
        RunApp app = launch();
        app.call("appFeedback", null);
        // Only the started component's class name is checked.
        assertEquals(FeedbackActivity.class.getName(), app.started.get(0).getComponent().getClassName());
    }

    @Test
    public void checkPrisonAndNativeSdkInitStartTheSdk() throws Exception {
        RunApp app = launch();
        // Java evaluates the arguments left to right, so assertNotSame compares the old services
        // with the new ones and the assignment keeps the new ones for the next check: checkPrison
        // must answer false and still create fresh services, and nativeSdkInit must create them
        // again.
        Object services = SdkManager.getInnerBuy();
        assertFalse(data(app.call("checkPrison", null)).get("result").getAsBoolean());
        assertNotSame(services, services = SdkManager.getInnerBuy());
        assertEquals("success", data(app.call("nativeSdkInit", null)).get("result").getAsString());
        assertNotSame(services, SdkManager.getInnerBuy());
    }

    @Test
    public void getAppsInstalledInfoAsksThePackageManager() throws Exception {
        // installed lists the package names that count as present; only one is given, so only
        // isWechatPayInstalled is true.
        RunApp app = launch("installed", "com.tencent.mm");
        JsonObject reply = data(app.call("getAppsInstalledInfo", null));
        assertFalse(reply.get("isAliPayInstalled").getAsBoolean());
        assertTrue(reply.get("isWechatPayInstalled").getAsBoolean());
    }

    @Test
    public void requestPackageInfoReportsTheManifestChannel() throws Exception {
        // channelCode, bundleName and versionName come from the app's manifest and build, here
        // official, com.belvivo.effect and 1.0.1.
        JsonObject reply = data(launch().call("requestPackageInfo", null));
        assertEquals("official", reply.get("channelCode").getAsString());
        assertEquals("com.belvivo.effect", reply.get("bundleName").getAsString());
        assertEquals("1.0.1", reply.get("versionName").getAsString());
    }

    @Test
    public void productPurchaseAnswersUnpaid() throws Exception {
        // The billing answer has code 7, not paid, so the whole data string must be exactly
        // {"result":false}.
        RunApp app = launch("billing.data", file("{\"code\":7,\"msg\":\"unpaid\"}"));
        app.call("nativeSdkInit", null);
        assertEquals("{\"result\":false}", ((Map<?, ?>) app.call("productPurchase",
                Map.of("goodsId", "vip", "userId", "u1", "payChannel", 1))).get("data"));
    }
}
