package io.flutter.embedding.engine.plugins;

import java.util.ArrayList;
import java.util.List;

import unnamed.PluginBindingListener;

/**
 * Stands in for the engine's plugin registry: add(plugin) attaches a plugin with the engine's
 * binding; when the engine ends, every plugin is detached.
 */
public class PluginRegistry {
    private final PluginBindingListener.PluginBinding binding;
    private final List<PluginBindingListener> plugins = new ArrayList<>();

    public PluginRegistry(PluginBindingListener.PluginBinding binding) {
        this.binding = binding;
    }

    public void add(PluginBindingListener plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    public void removeAll() {
        for (PluginBindingListener plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
