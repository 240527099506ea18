package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.List;

import unnamed.PluginBindingListener;

/**
 * Stands in for the engine's plugin registry (obfuscated name b): c(plugin) attaches a plugin with
 * the engine's binding; when the engine ends, every plugin is detached.
 */
public class b {
    private final PluginBindingListener.PluginBinding binding;
    private final List<PluginBindingListener> plugins = new ArrayList<>();

    b(PluginBindingListener.PluginBinding binding) {
        this.binding = binding;
    }

    public void c(PluginBindingListener plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    void removeAll() {
        for (PluginBindingListener plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
