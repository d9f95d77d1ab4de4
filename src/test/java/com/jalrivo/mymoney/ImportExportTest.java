/*
 * Robolectric tests for the Setting and Database screens: their cards, the storage permission
 * request, and moving account databases to and from the MyMoney folder on external storage. The
 * helpers grant the write permission, seed an account with one record per note, and export an
 * account through the export card's pick-and-confirm dialog. The tests then check the folder, the
 * pick lists shown by the dialogs and the rows that land in the account list and the account
 * files.
 */
package com.jalrivo.mymoney;

import static com.jalrivo.mymoney.Screens.choose;
import static com.jalrivo.mymoney.Screens.click;
import static com.jalrivo.mymoney.Screens.confirm;
import static com.jalrivo.mymoney.Screens.dialog;
import static com.jalrivo.mymoney.Screens.items;
import static com.jalrivo.mymoney.Screens.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Setting and Database: their cards, and the import and export of account databases. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

    private Application context;
    /**
     * The MyMoney folder under external storage, where exports are written and imports are read.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
        folder = new File(Environment.getExternalStorageDirectory(), "MyMoney");
    }

    private void grant() {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each note becomes one record, so the number of notes is the record count to expect after a
     * round trip.
     */
    private void account(String name, String... notes) {
        new ListDatabase(context).insert(new AccountRecord(name, ""));
        Host.select(context, name);
        for (String note : notes)
            new RecordDatabase(context).insert(new ExpenseRecord("1", "Food", note, "7", "2026-12-01", "10:00:00", ""));
    }

    private void exportAccount(Activity screen, String name) {
        click(screen, R.id.export_Card);
        // The export list must hold exactly this one account before it is picked and confirmed.
        assertArrayEquals(new CharSequence[] {name}, items());
        choose(0);
        confirm();
    }

    @Test
    public void settingCardsOpenTheirScreens() {
        Setting screen = Robolectric.buildActivity(Setting.class).setup().get();
        click(screen, R.id.account_Card);
        assertEquals(AccountLists.class.getName(), started(screen).getComponent().getClassName());
        click(screen, R.id.sortLists_Card);
        assertEquals(SortLists.class.getName(), started(screen).getComponent().getClassName());
        click(screen, R.id.setDisplay_Card);
        assertEquals(SetDisplay.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void withoutPermissionATapOnlyAsksForIt() {
        for (Class<? extends Activity> type : List.of(Setting.class, Database.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            for (int card : new int[] {R.id.import_Card, R.id.export_Card}) {
                click(screen, card);
                assertEquals("You need to allow access to storage", shadowOf(dialog()).getMessage().toString());
                confirm();
                assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            }
        }
        // Without the permission nothing is written, so the folder is never created.
        assertFalse(folder.exists());
    }

    @Test
    public void exportThenImportUnderAnotherNameBringsTheRecords() {
        grant();
        account("Bank", "rent", "bread");
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        exportAccount(setting, "Bank");
        File exported = new File(folder, "Bank.db");
        assertTrue(exported.exists());

        // Renaming the exported file makes the import look like an account that does not exist
        // yet.
        assertTrue(exported.renameTo(new File(folder, "Home.db")));
        click(setting, R.id.import_Card);
        // The import list shows file names without ".db", followed by a help entry.
        assertArrayEquals(new CharSequence[] {"Home", context.getString(R.string.help)}, items());
        choose(0);

        assertNotNull(new ListDatabase(context).getByName("Home"));
        // Picking Home adds a Home row and a Home file holding the two exported records.
        assertEquals(2, Host.records(context, "Home").size());
    }

    @Test
    public void importingAnExistingAccountAsksBeforeOverwriting() {
        grant();
        account("Bank", "one", "two");
        Database screen = Robolectric.buildActivity(Database.class).setup().get();
        exportAccount(screen, "Bank");
        // A third record, added after the export, shows whether the import replaces the live file.
        new RecordDatabase(context).insert(new ExpenseRecord("0", "Salary", "three", "9", "2026-12-02", "10:00:00", ""));
        assertEquals(3, Host.records(context, "Bank").size());

        click(screen, R.id.import_Card);
        choose(0);
        // The import file has the same name as an existing account, so a confirm dialog comes
        // first.
        assertEquals(context.getString(R.string.import_DatabaseSameDetail), shadowOf(dialog()).getMessage().toString());
        confirm();

        // Confirming restores the exported file, back to two records, and adds no second Bank row.
        assertEquals(2, Host.records(context, "Bank").size());
        assertEquals(1, new ListDatabase(context).getAll().size());
    }

    @Test
    public void anEmptyFolderShowsNotFoundAndHelp() {
        grant();
        Setting screen = Robolectric.buildActivity(Setting.class).setup().get();
        click(screen, R.id.import_Card);
        // With nothing to import, the list holds files_NotFound and help; picking help shows the
        // import_Help text.
        assertArrayEquals(new CharSequence[] {context.getString(R.string.files_NotFound), context.getString(R.string.help)}, items());
        choose(1);
        assertEquals(context.getString(R.string.import_Help), shadowOf(dialog()).getMessage().toString());

        click(screen, R.id.export_Card);
        // With no account to export, the export list holds only files_NotFound and no help entry.
        assertArrayEquals(new CharSequence[] {context.getString(R.string.files_NotFound)}, items());
    }

    @Test
    public void aFolderThatCanNotBeMadeShowsNotFound() throws Exception {
        grant();
        // A plain file put where the folder should be keeps the folder from being made as a
        // directory.
        assertTrue(folder.createNewFile());
        for (Class<? extends Activity> type : List.of(Setting.class, Database.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            click(screen, R.id.import_Card);
            assertArrayEquals(new CharSequence[] {context.getString(R.string.files_NotFound), context.getString(R.string.help)}, items());
            // Picking the files_NotFound entry must import nothing.
            choose(0);
            assertTrue(new ListDatabase(context).getAll().isEmpty());
        }
    }
}
