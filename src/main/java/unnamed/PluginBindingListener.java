package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.view.TextureRegistry;

public interface PluginBindingListener {
  /** Called when the plugin is attached to an engine. */
  void onAttachedToEngine(@NonNull PluginBinding binding);

  /** Called when the plugin is detached from an engine. */
  void onDetachedFromEngine(@NonNull PluginBinding binding);

  /**
   * Maps asset keys to their paths.
   */
  interface AssetPathResolver {
    /**
     * Retrieves the associated path.
     */
    String getAssetPath(@NonNull String assetKey);

    /**
     * Retrieves the associated path for the given package.
     */
    String getAssetPathForPackage(@NonNull String assetKey, @NonNull String packageName);
  }

  /**
   * Holder passed to plugins. Its fields are public final, so they can be read directly or through
   * the getters. engineGroup has no getter.
   */
  class PluginBinding {
    public final Context context;
    public final FlutterEngine engine;
    public final MessengerHolder messenger;
    public final TextureRegistry textureRegistry;
    public final ViewFactory viewRegistry;
    public final AssetPathResolver assetResolver;
    public final FlutterEngineGroup engineGroup;

    /**
     * Every argument except the last is declared non-null. engineGroup may be null, so readers
     * must check it before use.
     */
    public PluginBinding(
        @NonNull Context context,
        @NonNull FlutterEngine engine,
        @NonNull MessengerHolder messenger,
        @NonNull TextureRegistry textureRegistry,
        @NonNull ViewFactory viewRegistry,
        @NonNull AssetPathResolver assetResolver,
        @Nullable FlutterEngineGroup engineGroup) {
      this.context = context;
      this.engine = engine;
      this.messenger = messenger;
      this.textureRegistry = textureRegistry;
      this.viewRegistry = viewRegistry;
      this.assetResolver = assetResolver;
      this.engineGroup = engineGroup;
    }

    @NonNull
    public Context getContext() {
      return context;
    }

    @NonNull
    public MessengerHolder getMessenger() {
      return messenger;
    }

    /** Provides access to resolution of asset names to their paths. */
    @NonNull
    public AssetPathResolver getAssetResolver() {
      return assetResolver;
    }

    /**
     * Marked deprecated; new code should prefer the narrower getters.
     */
    @NonNull
    @Deprecated
    public FlutterEngine getEngine() {
      return engine;
    }

    @NonNull
    public ViewFactory getViewRegistry() {
      return viewRegistry;
    }

    @NonNull
    public TextureRegistry getTextureRegistry() {
      return textureRegistry;
    }
  }
}
