/*
 * Robolectric tests that drive the account screens and the start-day setting through their views
 * and dialogs, then check the account list database, each account's own database file and the
 * "MyMoney" preferences that hold the selected account. Each test links the device databases path,
 * seeds accounts with the account helper, builds one activity and works it with the Screens
 * helpers (tap, choose, confirm, type, click). The tests then assert on the intent the screen
 * started, the latest toast or the stored rows.
 */
package com.jalrivo.mymoney;

import static com.jalrivo.mymoney.Screens.choose;
import static com.jalrivo.mymoney.Screens.click;
import static com.jalrivo.mymoney.Screens.confirm;
import static com.jalrivo.mymoney.Screens.started;
import static com.jalrivo.mymoney.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** AccountLists, BuildAccount, EditAccount, CopyAccount and SetDisplay. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The Robolectric application; every database helper and preference read in these tests goes
     * through it.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Linking comes first so the device path and the SQLite helpers reach the same folder; it
        // can throw IOException, hence the throws clause.
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
    }

    /** An account with one record in its own database file, selected. */
    private void account(String name) {
        // The steps must run in this order: row first, then selection, then record, because
        // RecordDatabase writes to the file of whichever account is selected. After two calls the
        // last name stays selected, which the delete test relies on.
        new ListDatabase(context).insert(new AccountRecord(name, ""));
        Host.select(context, name);
        new RecordDatabase(context).insert(new ExpenseRecord("1", "Food", name, "7", "2026-12-01", "10:00:00", ""));
    }

    @Test
    public void accountListsMenuEditsCopiesAndDeletes() {
        account("Bank");
        account("Cash");
        AccountLists screen = Robolectric.buildActivity(AccountLists.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Two account calls give two rows; the edit step below expects Bank, added first, in row 0
        // with id "1".
        assertEquals(2, list.getAdapter().getCount());

        Screens.tapRow(list, 0);
        // Menu entry 0 is edit; the intent must carry the row's id and name so EditAccount knows
        // which row and file to change.
        choose(0);
        Intent edit = started(screen);
        assertEquals(EditAccount.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("Id"));
        assertEquals("Bank", edit.getStringExtra("Name"));

        Screens.tapRow(list, 0);
        // Entry 1 is copy, which needs only the source name.
        choose(1);
        Intent copy = started(screen);
        assertEquals(CopyAccount.class.getName(), copy.getComponent().getClassName());
        assertEquals("Bank", copy.getStringExtra("Name"));

        Screens.tapRow(list, 1);
        // Entry 2 deletes after a confirm. Cash was selected last by the account helper, so its
        // file, its row and the selection must all go, the selection falling back to the
        // account_NonSelected string.
        choose(2);
        confirm();
        assertFalse(context.getDatabasePath("Cash").exists());
        assertNull(new ListDatabase(context).getByName("Cash"));
        assertEquals(context.getString(R.string.account_NonSelected), Host.selected(context));
        // The list on screen must refresh to the one row left without rebuilding the activity.
        assertEquals(1, list.getAdapter().getCount());

        click(screen, R.id.createNewAccount);
        assertEquals(BuildAccount.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void buildAccountCreatesAndSelects() {
        BuildAccount screen = Robolectric.buildActivity(BuildAccount.class).setup().get();
        type(screen, R.id.name_EditText, "Savings");
        click(screen, R.id.save_Tab);
        assertNotNull(new ListDatabase(context).getByName("Savings"));
        // A newly built account also becomes the selected one, and the screen closes.
        assertEquals("Savings", Host.selected(context));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editAccountRenamesFileRowAndSelection() {
        account("Cash");
        Intent intent = new Intent(context, EditAccount.class).putExtra("Id", "1").putExtra("Name", "Cash");
        EditAccount screen = Robolectric.buildActivity(EditAccount.class, intent).setup().get();
        type(screen, R.id.name_EditText, "Purse");
        click(screen, R.id.save_Tab);
        assertNull(new ListDatabase(context).getByName("Cash"));
        assertEquals("Purse", Host.selected(context));
        // The one record inserted under Cash must now be read under Purse, so the file is renamed
        // rather than a new empty one made.
        assertEquals(1, Host.records(context, "Purse").size());
        assertFalse(context.getDatabasePath("Cash").exists());
    }

    @Test
    public void editAccountSavesAnUnchangedName() {
        account("Cash");
        Intent intent = new Intent(context, EditAccount.class).putExtra("Id", "1").putExtra("Name", "Cash");
        EditAccount screen = Robolectric.buildActivity(EditAccount.class, intent).setup().get();
        click(screen, R.id.save_Tab);
        assertEquals(context.getString(R.string.db_Save), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(1, Host.records(context, "Cash").size());
    }

    @Test
    public void copyAccountCopiesFileAndRow() {
        account("Bank");
        Intent intent = new Intent(context, CopyAccount.class).putExtra("Name", "Bank");
        CopyAccount screen = Robolectric.buildActivity(CopyAccount.class, intent).setup().get();
        type(screen, R.id.name_EditText, "Backup");
        click(screen, R.id.save_Tab);
        // Copying adds a row and a file with the same single record, while the source keeps its
        // record and stays selected.
        assertNotNull(new ListDatabase(context).getByName("Backup"));
        assertEquals(1, Host.records(context, "Backup").size());
        assertEquals(1, Host.records(context, "Bank").size());
        assertEquals("Bank", Host.selected(context));
    }

    @Test
    public void theNameChecksRefuseEmptyExistingAndPathNames() {
        account("Bank");
        account("Cash");
        Intent edit = new Intent().putExtra("Id", "2").putExtra("Name", "Cash");
        Intent copy = new Intent().putExtra("Name", "Bank");
        Object[][] screens = {{BuildAccount.class, new Intent()}, {EditAccount.class, edit}, {CopyAccount.class, copy}};
        String[][] cases = {{"", context.getString(R.string.fill_BlankName)},
                {"Bank", context.getString(R.string.account_Existing)},
                {"a.b", context.getString(R.string.inhibit_DatabaseName)},
                {"a/b", context.getString(R.string.inhibit_DatabaseName)},
                {"a\\b", context.getString(R.string.inhibit_DatabaseName)}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            // The templates were made without a context, so each is copied and given its target
            // class here.
            Intent intent = new Intent((Intent) screen[1]).setClass(context, type);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (String[] check : cases) {
                type(activity, R.id.name_EditText, check[0]);
                click(activity, R.id.save_Tab);
                // The assertion message holds the screen and the typed name, so a failure shows
                // which pair went wrong.
                assertEquals(type.getSimpleName() + " " + check[0], check[1], ShadowToast.getTextOfLatestToast());
            }
            assertFalse(activity.isFinishing());
        }
        // No refused name may add a row: still only Bank and Cash.
        assertEquals(2, new ListDatabase(context).getAll().size());
    }

    @Test
    public void setDisplayStoresThePickedStartDay() {
        SetDisplay screen = Robolectric.buildActivity(SetDisplay.class).setup().get();
        TextView shown = screen.findViewById(R.id.startDateMonth_Text);
        assertEquals("1", shown.getText().toString());

        click(screen, R.id.startDateMonth_Tab);
        // Picking index 24 stores and shows "25", the index plus one.
        choose(24);
        assertEquals("25", context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE).getString("StartDateMonth", null));
        assertEquals("25", shown.getText().toString());

        click(screen, R.id.startDateMonth_Tab);
        // Index 28 breaks that rule: it stores "0", while the label starts with "31".
        choose(28);
        assertEquals("0", context.getSharedPreferences("MyMoney", Context.MODE_PRIVATE).getString("StartDateMonth", null));
        assertTrue(shown.getText().toString().startsWith("31"));
    }
}
