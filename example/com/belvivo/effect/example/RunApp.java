package com.belvivo.effect.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import unnamed.MessengerHolder;

/**
 * Starts the app under Robolectric as Android does (the manifest's application, then its launcher
 * activity through its lifecycle) and plays the Dart side over the engine's messenger: listens on
 * the event channel, sends the calls of a JSON file, and prints each reply, event and started
 * activity. At the end the activity is destroyed and the first call is sent once more.
 * Usage: RunApp calls.json [key=value ...]; each key=value becomes a system property, e.g. a
 * stand-in's data file, installed=pkg,pkg (apps on the device) or videos=N (videos on the device).
 */
public class RunApp {
    public static final String METHOD = "com.belvivo.effect.method";
    public static final String EVENT = "com.belvivo.effect.event";
    private static final long QUIET_NANOS = 300_000_000L;
    private static final long MAX_NANOS = 10_000_000_000L;

    public final List<Object> events = new ArrayList<>();
    public final List<Intent> started = new ArrayList<>();
    private ActivityController<? extends Activity> controller;
    private MessengerHolder messenger;
    private volatile long lastOutput;

    public static void main(String[] args) {
        System.setProperty("calls", args[0]);
        for (int i = 1; i < args.length; i++) {
            String[] keyValue = args[i].split("=", 2);
            System.setProperty(keyValue[0], keyValue[1]);
        }
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run: the app, the calls of the file, the end, and one call after it. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            Gson calls = new GsonBuilder().setObjectToNumberStrategy(in -> {
                String number = in.nextString();
                return number.matches("-?\\d+") ? (Number) Integer.valueOf(number) : Double.valueOf(number);
            }).create();
            List<Map<String, Object>> list = calls.fromJson(Files.readString(Path.of(System.getProperty("calls"))),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            RunApp app = new RunApp();
            app.start();
            for (Map<String, Object> call : list) {
                app.call((String) call.get("method"), (Map<?, ?>) call.get("arguments"));
            }
            app.destroy();
            app.call((String) list.get(0).get("method"), (Map<?, ?>) list.get(0).get("arguments"));
        }
    }

    /** Sets up the device the properties describe, launches the app and listens for events. */
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : System.getProperty("installed", "").split(",")) {
            if (!pkg.isEmpty()) {
                shadowOf(app.getPackageManager()).addPackage(pkg);
            }
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                new Videos(Integer.getInteger("videos", 0)));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        messenger = ((FlutterActivity) controller.get()).getFlutterEngine().getMessenger();
        messenger.setListener(EVENT, event -> {
            events.add(event);
            print("event: " + event);
        });
        messenger.send(EVENT, new MethodCall("listen", null), reply -> { });
        settle();
    }

    /** Sends a call as Dart does (arguments wrapped in an "arguments" map); returns its reply, or null. */
    public Object call(String method, Map<?, ?> arguments) {
        Object[] reply = {null};
        MethodCall message = new MethodCall(method, Map.of("arguments", arguments == null ? Map.of() : arguments));
        boolean handled = messenger.send(METHOD, message, answer -> {
            reply[0] = answer;
            print("reply " + method + ": " + answer);
        });
        if (!handled) {
            print("no handler: " + method);
        }
        settle();
        return reply[0];
    }

    public void destroy() {
        controller.pause().stop().destroy();
        print("activity destroyed");
        settle();
    }

    public Activity activity() {
        return controller.get();
    }

    /** Lets the main looper (its clock in step) and background work run until output stays quiet. */
    private void settle() {
        long start = System.nanoTime();
        lastOutput = start;
        while (System.nanoTime() - lastOutput < QUIET_NANOS && System.nanoTime() - start < MAX_NANOS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent);
            print("started: " + intent.toUri(0) + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        }
    }

    private void print(String line) {
        System.out.println(line);
        lastOutput = System.nanoTime();
    }

    /** The device's media store with N videos, the Nth added last; it answers the app's one query: ids, newest first. */
    static final class Videos extends ContentProvider {
        private final int count;

        Videos(int count) {
            this.count = count;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID});
            for (int id = count; id > 0; id--) {
                cursor.addRow(new Object[]{id});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
