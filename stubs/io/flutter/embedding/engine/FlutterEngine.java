package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.view.TextureRegistry;
import unnamed.MessengerHolder;
import unnamed.PluginBindingListener;
import unnamed.ViewFactory;

/**
 * Stands in for the Flutter engine: the messenger that Dart and the plugins talk over, and the
 * plugin registry that getPlugins() returns.
 */
public class FlutterEngine {
    private final MessengerHolder messenger = new MessengerHolder();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        PluginBindingListener.AssetPathResolver assets = new PluginBindingListener.AssetPathResolver() {
            @Override
            public String getAssetPath(String assetKey) {
                return "flutter_assets/" + assetKey;
            }

            @Override
            public String getAssetPathForPackage(String assetKey, String packageName) {
                return getAssetPath("packages/" + packageName + "/" + assetKey);
            }
        };
        plugins = new PluginRegistry(new PluginBindingListener.PluginBinding(context.getApplicationContext(), this, messenger,
                new TextureRegistry() { }, new ViewFactory(), assets, null));
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public MessengerHolder getMessenger() {
        return messenger;
    }

    /** Ends the engine: its plugins are detached. */
    public void destroy() {
        plugins.removeAll();
    }
}
