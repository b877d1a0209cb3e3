// Stand-in for the Flutter embedding's plugin registry.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /**
     * The real registry also has has, get and remove.
     */
    void add(FlutterPlugin plugin);
}
