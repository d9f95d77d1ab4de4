/*
 * Tests for MainActivity's Flutter method channels, sent the way the Dart side sends them:
 * Host.call packs the arguments into a map, posts a MethodCall on the engine and returns the
 * reply, failing the test on an error or missing handler. The dart helper adds the "action/"
 * prefix, record wraps addTransaction, list casts a "list" reply to rows of string maps, and names
 * pulls one column from those rows. A fresh MainActivity is built after the databases path is
 * linked, and the tests then check replies together with stored files and the selected account.
 */
package com.jalrivo.mymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** MainActivity's channels as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    private Context context;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
        // The activity owns the Flutter engine that every call below is sent through.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The arguments alternate key and value. For channels such as addAccount or findAccount the
     * method string itself carries the name, and no arguments are sent.
     */
    private Object dart(String channel, String method, Object... arguments) {
        return Host.call(main, "action/" + channel, method, arguments);
    }

    private void record(String mode, String category, String value, String date, String time) {
        // The note is always "n", so findID calls must pass the same note.
        dart("addTransaction", "add", "mode", mode, "category", category, "note", "n", "value", value, "date", date, "time", time);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> list(String channel) {
        return (List<Map<String, String>>) dart(channel, "list");
    }

    private static List<String> names(List<Map<String, String>> rows, String key) {
        ArrayList<String> names = new ArrayList<>();
        for (Map<String, String> row : rows) names.add(row.get(key));
        return names;
    }

    @Test
    public void accounts() {
        // Adding an account over the channel also selects it.
        dart("addAccount", "Bank");
        assertEquals("Bank", Host.selected(context));
        assertEquals(List.of("Bank"), names(list("getAccountsList"), "name"));
        // findAccount replies with a String array whose first element is the row id, "1" for the
        // first account.
        assertEquals("1", ((String[]) dart("findAccount", "Bank"))[0]);
        assertEquals("Bank", dart("setAccount", "Bank"));

        dart("addAccount", "Cash");
        dart("editAccount", "edit", "account", "Purse", "oldAccount", "Cash");
        dart("copyAccount", "copy", "account", "Savings", "oldAccount", "Bank");
        // Purse takes Cash's place after the rename and the copy Savings comes last, so the list
        // follows the row order.
        assertEquals(List.of("Bank", "Purse", "Savings"), names(list("getAccountsList"), "name"));

        dart("setAccount", "Savings");
        // Bank is deleted while Savings is selected, so the selection must stay Savings.
        dart("deleteAccountByName", "delete", "account", "Bank");
        assertEquals(List.of("Purse", "Savings"), names(list("getAccountsList"), "name"));
        assertEquals("Savings", Host.selected(context));
    }

    @Test
    public void renameAndCopyCarryTheRecordsWithTheFile() {
        dart("addAccount", "Cash");
        record("1", "Food", "12.5", "2026-12-01", "12:00:00");
        dart("editAccount", "edit", "account", "Purse", "oldAccount", "Cash");
        dart("copyAccount", "copy", "account", "Copy", "oldAccount", "Purse");

        assertFalse(context.getDatabasePath("Cash").exists());
        dart("setAccount", "Purse");
        assertEquals(List.of("Food"), names(list("getTransactionsList"), "sort"));
        dart("setAccount", "Copy");
        assertEquals(List.of("Food"), names(list("getTransactionsList"), "sort"));
    }

    @Test
    public void deletingTheSelectedAccountDropsItsFileAndResetsTheSelection() {
        dart("addAccount", "Cash");
        record("1", "Food", "3", "2026-12-01", "12:00:00");
        assertTrue(context.getDatabasePath("Cash").exists());

        // The account being deleted is the selected one, so the selection resets as well.
        dart("deleteAccountByName", "delete", "account", "Cash");

        assertFalse(context.getDatabasePath("Cash").exists());
        assertEquals(context.getString(R.string.account_NonSelected), Host.selected(context));
        // findAccount replies null for a name that has no row.
        assertNull(dart("findAccount", "Cash"));
    }

    @Test
    public void categories() {
        // The same calls run against both category tables; the type is appended to each channel
        // name.
        for (String type : new String[] {"income", "expense"}) {
            dart("addCategory/" + type, "Gift");
            String[] found = (String[]) dart("findCategory/" + type, "Gift");
            assertEquals("Gift", found[1]);
            // A new category gets white, stored as the decimal string of Color.WHITE, in the third
            // element of the reply.
            assertEquals(String.valueOf(Color.WHITE), found[2]);

            dart("editCategory/" + type, "edit", "category", "Present", "oldCategory", "Gift");
            assertEquals(List.of("Present"), names(list("getCategoriesList/" + type), "sort"));

            dart("deleteCategory/" + type + "ByName", "delete", "category", "Present");
            assertTrue(list("getCategoriesList/" + type).isEmpty());
            assertNull(dart("findCategory/" + type, "Present"));
        }
    }

    @Test
    public void records() {
        dart("addAccount", "Bank");
        record("1", "Food", "20", "2026-12-02", "09:00:00");
        record("0", "Salary", "900", "2026-12-01", "18:00:00");
        List<Map<String, String>> rows = list("getTransactionsList");
        // The list is ordered by date and time, not by insertion: Salary on 2026-12-01 comes
        // before Food on 2026-12-02, although it was added second.
        assertEquals(List.of("Salary", "Food"), names(rows, "sort"));

        int id = Integer.parseInt(rows.get(1).get("id"));
        dart("editTransaction", "edit", "id", id, "mode", "1", "category", "Rent", "note", "n", "value", "400",
                "date", "2026-12-02", "time", "09:00:00");
        assertEquals(List.of("Salary", "Rent"), names(list("getTransactionsList"), "sort"));
        // findID replies with the id as an Integer. The edited row at 09:00 lies inside the 08:00
        // to 10:00 window, so its own id is expected back.
        assertEquals(id, dart("findID", "find", "mode", "1", "value", "400", "category", "Rent", "note", "n",
                "date", "2026-12-02", "timeFrom", "08:00:00", "timeTo", "10:00:00"));

        dart("deleteTransaction", "delete", "id", id);
        // The delete channel accepts the id both as an int and as the String taken from a list
        // row.
        dart("deleteTransaction", "delete", "id", rows.get(0).get("id"));
        assertTrue(list("getTransactionsList").isEmpty());
    }

    @Test
    public void findIdPicksTheClosestCostInsideTheWindow() {
        dart("addAccount", "Bank");
        record("1", "Food", "10.9", "2026-12-02", "09:00:00");
        record("1", "Food", "10.2", "2026-12-02", "09:30:00");
        record("1", "Food", "10.0", "2026-12-02", "11:00:00");

        // Inside 08:00 to 10:00 only the 09:00 row (10.9) and the 09:30 row (10.2) count; 10.2 is
        // 0.2 from 10 against 0.9, so id 2 wins. The exact 10.0 at 11:00 lies outside the window.
        assertEquals(2, dart("findID", "find", "mode", "1", "value", "10", "category", "Food", "note", "n",
                "date", "2026-12-02", "timeFrom", "08:00:00", "timeTo", "10:00:00"));
        // A window with no rows gives -1.
        assertEquals(-1, dart("findID", "find", "mode", "1", "value", "10", "category", "Food", "note", "n",
                "date", "2026-12-02", "timeFrom", "12:00:00", "timeTo", "13:00:00"));
        // All three rows fall inside 08:00 to 12:00, yet a value of 30 still gives -1, so a cost
        // that far off matches nothing.
        assertEquals(-1, dart("findID", "find", "mode", "1", "value", "30", "category", "Food", "note", "n",
                "date", "2026-12-02", "timeFrom", "08:00:00", "timeTo", "12:00:00"));
    }

    @Test
    public void databaseSettingOpensTheDatabaseScreen() {
        // This channel has no "action/" prefix, so Host.call is used directly.
        Host.call(main, "setting/database", "open");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Database.class.getName(), started.getComponent().getClassName());
    }
}
