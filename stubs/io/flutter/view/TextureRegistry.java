package io.flutter.view;

/**
 * Stands in for Flutter's TextureRegistry, which the plugin binding carries; no plugin here uses it.
 */
public interface TextureRegistry {
}
