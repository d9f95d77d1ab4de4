// Stand-in for the registrant that Flutter's tools generate (the engine is a host program, not
// rebuilt here): the app uses no plugins, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
