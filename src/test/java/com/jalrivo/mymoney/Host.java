package com.jalrivo.mymoney;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host side under Robolectric: links the device path of the databases folder to the app's
 * data folder, and plays the Dart side over the Flutter stand-in.
 */
public final class Host {

    private Host() {}

    /** Makes /data/data/<package>/databases lead to the folder the SQLite helpers use. */
    public static void linkDevicePath(Context context) throws IOException {
        File databases = context.getDatabasePath("MyListsDB").getParentFile();
        databases.mkdirs();
        Path link = Paths.get("/data/data/" + context.getPackageName() + "/databases");
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, databases.toPath());
    }

    /** Makes the account the selected one, whose database file RecordDatabase opens. */
    public static void select(Context context, String account) {
        context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE).edit().putString("AccountName", account).commit();
    }

    public static String selected(Context context) {
        return context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE).getString("AccountName", null);
    }

    /** The records of an account; the selection stays as it was. */
    public static ArrayList<HashMap<String, String>> records(Context context, String account) {
        String before = selected(context);
        select(context, account);
        ArrayList<HashMap<String, String>> records = new RecordDatabase(context).getAll();
        select(context, before);
        return records;
    }

    /** Sends a method call to one of MainActivity's channels and answers its reply. */
    public static Object call(MainActivity activity, String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        final Object[] reply = {"no reply"};
        activity.getFlutterEngine().getDartExecutor().send("com.jalrivo.mymoney/" + channel, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    public void success(Object result) { reply[0] = result; }
                    public void error(String code, String message, Object details) { throw new AssertionError(code + ": " + message); }
                    public void notImplemented() { throw new AssertionError("no handler for " + channel); }
                });
        return reply[0];
    }
}
