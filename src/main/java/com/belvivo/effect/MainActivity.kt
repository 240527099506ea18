/*
 * Hosts the Flutter screen and, once the engine is configured, registers a CameraPlatformPlugin
 * bound to this activity.
 */
package com.belvivo.effect

import com.belvivo.effect.plugin.CameraPlatformPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    private var cameraPlugin: CameraPlatformPlugin? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        cameraPlugin = CameraPlatformPlugin(this)
        flutterEngine.plugins.add(cameraPlugin!!)
        // The context stored here is the one the feedback page is opened with.
        cameraPlugin!!.setContext(this.context)
    }
}
