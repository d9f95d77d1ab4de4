package com.jalrivo.mymoney;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The start: runs the app under Robolectric as its host. It launches MainActivity, plays the Dart
 * side over the Flutter stand-in and prints each reply, then opens Overview and prints its texts.
 * Run it with: mvn -B -ntp -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private MainActivity main;

    private void dart(String channel, String method, Object... arguments) {
        System.out.println(channel + " " + method + " -> " + Host.call(main, channel, method, arguments));
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        dart("action/dbCheck", "dbCheck");
        dart("action/addAccount", "Bank");
        dart("action/setAccount", "Bank");
        dart("action/addTransaction", "add", "mode", "0", "category", "Salary", "note", "December", "value", "2500", "date", today, "time", "08:00:00");
        dart("action/addTransaction", "add", "mode", "1", "category", "Food", "note", "Lunch", "value", "12.5", "date", today, "time", "12:30:00");
        dart("action/addTransaction", "add", "mode", "1", "category", "Transport", "note", "Bus", "value", "2.75", "date", today, "time", "18:10:00");
        dart("action/getTransactionsList", "list");
        dart("action/getAccountsList", "list");

        Activity overview = Robolectric.buildActivity(Overview.class).setup().get();
        for (int id : new int[] {R.id.database_Text, R.id.inCome_Text, R.id.outCome_Text, R.id.summary_Text})
            System.out.println("Overview: " + ((TextView) overview.findViewById(id)).getText());
    }
}
