package io.flutter.embedding.engine;

import android.content.Context;

/**
 * Stands in for Flutter's FlutterEngine: the engine {@link a}, under its public name.
 */
public class FlutterEngine extends a {
    public FlutterEngine(Context context) {
        super(context);
    }
}
