/*
 * Robolectric tests for saving and sharing PDF summaries from three summary screens, reading the
 * written file back with PdfTextExtractor. setUp selects a Bank account holding one March expense
 * and one March income. The open helper builds a screen and taps its all tab, and the export
 * helper goes through the settings menu. The tests then check the single Bank PDF in the MyMoney
 * folder and the intent the screen started, or the toast it showed.
 */
package com.jalrivo.mymoney;

import static com.jalrivo.mymoney.Screens.choose;
import static com.jalrivo.mymoney.Screens.click;
import static com.jalrivo.mymoney.Screens.confirm;
import static com.jalrivo.mymoney.Screens.dialog;
import static com.jalrivo.mymoney.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** PDF export and share from SummaryExpenses, SummaryExpensesFlutter and SummarySort. */
@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {

    private Application context;
    private File folder;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
        folder = new File(Environment.getExternalStorageDirectory(), "MyMoney");
        // Bank holds an expense of 12.5 and an income of 900, so the expected net is 900 - 12.5 =
        // 887.5.
        new ListDatabase(context).insert(new AccountRecord("Bank", ""));
        Host.select(context, "Bank");
        new RecordDatabase(context).insert(new ExpenseRecord("1", "Food", "lunch", "12.5", "2026-03-01", "12:00:00", ""));
        new RecordDatabase(context).insert(new ExpenseRecord("0", "Salary", "march", "900", "2026-03-02", "09:00:00", ""));
    }

    private Activity open(Class<? extends Activity> type) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        // Each screen is put on its all tab before export; the tests then expect both March
        // records in the PDF.
        click(screen, R.id.all_Tab);
        return screen;
    }

    /** The settings menu's save entry, then save (0) or share (1). */
    private static void export(Activity screen, int how) {
        click(screen, R.id.setting_Tab);
        // Menu entry 1 opens the save choice, and how picks save (0) or share (1) from it.
        choose(1);
        choose(how);
    }

    private String exportedText() throws Exception {
        // The name is the account, then an 8-digit and a 6-digit group; exactly one such file must
        // exist, and only its first page is read.
        File[] pdfs = folder.listFiles((dir, name) -> name.matches("Bank_\\d{8}_\\d{6}\\.pdf"));
        assertEquals(1, pdfs.length);
        return new PdfTextExtractor(new PdfReader(pdfs[0].getPath())).getTextFromPage(1);
    }

    @Test
    public void withoutPermissionExportOnlyAsksForIt() {
        for (Class<? extends Activity> type : List.of(SummaryExpenses.class, SummaryExpensesFlutter.class, SummarySort.class)) {
            Activity screen = open(type);
            export(screen, 0);
            assertEquals("You need to allow access to storage", shadowOf(dialog()).getMessage().toString());
            confirm();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        }
        // File.listFiles returns null for a folder that does not exist, which proves nothing was
        // written.
        assertNull(folder.listFiles());
    }

    @Test
    public void summaryExpensesWritesTheRecordsAndShares() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = open(SummaryExpenses.class);
        export(screen, 1);

        String text = exportedText();
        assertTrue(text, text.contains("Account Bank"));
        // The PDF names the account and lists each record's note and amount.
        assertTrue(text, text.contains("lunch") && text.contains("12.5") && text.contains("march") && text.contains("900"));
        assertTrue(text, text.contains("887.5"));
        // Share wraps an ACTION_SEND-style intent in a chooser; the inner intent carries the PDF
        // as its stream, with type application/pdf.
        Intent chooser = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(".pdf"));
    }

    @Test
    public void summaryExpensesFlutterWritesTheRecords() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = open(SummaryExpensesFlutter.class);
        export(screen, 0);
        String text = exportedText();
        assertTrue(text, text.contains("lunch") && text.contains("march") && text.contains("887.5"));
        // The save choice on this screen writes the file but starts no activity.
        assertNull(started(screen));
    }

    @Test
    public void summarySortWritesOneRowPerCategoryAndOpensIt() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = open(SummarySort.class);
        export(screen, 0);
        String text = exportedText();
        // SummarySort writes one row per category with its total, Food 12.5 and Salary 900.
        assertTrue(text, text.contains("Food") && text.contains("12.5") && text.contains("Salary") && text.contains("900"));
        Intent viewer = started(screen);
        // After writing, SummarySort opens the PDF with a view intent.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void summarySortSaysSoWhenNoViewerOpensThePdf() {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, so the view intent fails here.
        shadowOf(context).checkActivities(true);
        export(open(SummarySort.class), 0);
        // That failure must end in the unOpenPDF toast, not a crash.
        assertEquals(context.getString(R.string.unOpenPDF), ShadowToast.getTextOfLatestToast());
    }
}
