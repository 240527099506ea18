package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.view.TextureRegistry;
import unnamed.MessengerHolder;
import unnamed.PluginBindingListener;
import unnamed.ViewFactory;

/**
 * Stands in for the Flutter engine (obfuscated name a; {@link FlutterEngine} is the same engine):
 * the messenger that Dart and the plugins talk over, and the plugin registry that q() returns.
 */
public class a {
    private final MessengerHolder messenger = new MessengerHolder();
    private final b plugins;

    public a(Context context) {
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
        plugins = new b(new PluginBindingListener.PluginBinding(context.getApplicationContext(), this, messenger,
                new TextureRegistry() { }, new ViewFactory(), assets, null));
    }

    public b q() {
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
