// Stand-in for the Flutter engine's logger (the engine is a host program, not rebuilt here):
// hands on to android.util.Log.
package io.flutter;

public final class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
