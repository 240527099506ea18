package io.flutter.embedding.engine;

/**
 * Stands in for Flutter's FlutterEngineGroup, which the plugin binding may carry (type only; the
 * engine here belongs to no group).
 */
public class FlutterEngineGroup {
}
