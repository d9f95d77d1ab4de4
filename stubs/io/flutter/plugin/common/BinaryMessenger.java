// Stand-in for the Flutter engine's channel messenger (the engine is a host program, not rebuilt
// here).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
