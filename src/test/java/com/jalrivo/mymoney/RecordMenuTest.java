/*
 * Drives the menu that a tap on a SummaryExpenses row opens, checking that each entry either
 * changes the stored records or starts the expected screen. setUp creates two accounts, stores two
 * records under Bank and opens SummaryExpenses on the all tab so both rows are listed. The
 * ListView is kept in a field that the menu helper and the assertions share. Row 0 is the Food
 * expense that names pic.png and row 1 is the Salary income with no picture, as the delete and
 * copy assertions show. notes reads records back through Host so each check compares the stored
 * notes of one account.
 */
package com.jalrivo.mymoney;

import static com.jalrivo.mymoney.Screens.choose;
import static com.jalrivo.mymoney.Screens.click;
import static com.jalrivo.mymoney.Screens.confirm;
import static com.jalrivo.mymoney.Screens.idle;
import static com.jalrivo.mymoney.Screens.started;
import static com.jalrivo.mymoney.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/** The record menu of SummaryExpenses: picture, edit, delete, copy. */
@RunWith(RobolectricTestRunner.class)
public class RecordMenuTest {

    private Context context;
    private SummaryExpenses screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
        new ListDatabase(context).insert(new AccountRecord("Bank", ""));
        new ListDatabase(context).insert(new AccountRecord("Cash", ""));
        // Bank is selected before the inserts, and notes("Bank") later reads both records back
        // from it.
        Host.select(context, "Bank");
        // Mode "1" goes with an expense category and "0" with an income one, as the other tests
        // read the mode column; only this record names a picture file.
        new RecordDatabase(context).insert(new ExpenseRecord("1", "Food", "lunch", "12.5", "2026-03-01", "12:00:00", "pic.png"));
        new RecordDatabase(context).insert(new ExpenseRecord("0", "Salary", "march", "900", "2026-03-02", "09:00:00", ""));
        screen = Robolectric.buildActivity(SummaryExpenses.class).setup().get();
        // The all tab lists records regardless of date, so both records are at positions 0 and 1
        // for the menu tests.
        click(screen, R.id.all_Tab);
        list = screen.findViewById(R.id.listView);
    }

    /**
     * Collects the note column of an account's records in the order Host returns them, so
     * assertions can compare whole lists such as lunch then march.
     */
    private List<String> notes(String account) {
        List<String> notes = new ArrayList<>();
        for (HashMap<String, String> row : Host.records(context, account)) notes.add(row.get("note"));
        return notes;
    }

    /**
     * Taps a list row, then picks an entry from the list dialog the tap opens; both helpers idle
     * the main looper, so the entry's effects are visible on return.
     */
    private void menu(int row, int item) {
        Screens.tapRow(list, row);
        choose(item);
    }

    /** Waits for ImageLoadThread to hand its result to the main thread. */
    private void awaitPicture() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, and stops once a toast exists (no
        // picture) or the latest dialog holds the image_Card view (preview); each pass idles the
        // looper so results posted to the main thread run.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null
                && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.image_Card) != null); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void thePictureShowsInThePreviewAndOpensTheViewer() throws Exception {
        // Writes a 40 by 30 PNG named pic.png, the file name stored on row 0, under external
        // storage, so the preview has a real image to decode.
        File camera = new File(Environment.getExternalStorageDirectory(), "MyMoney/Camera");
        camera.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(camera, "pic.png"));

        menu(0, 0);
        awaitPicture();
        Dialog preview = ShadowDialog.getLatestDialog();
        ImageView image = preview.findViewById(R.id.image_Card);
        assertNotNull(image.getDrawable());

        // Clicking the preview image should start an ACTION_VIEW intent whose data path ends at
        // the picture's location.
        image.performClick();
        Intent viewer = started(screen);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getData().getPath().endsWith("MyMoney/Camera/pic.png"));
    }

    @Test
    public void aMissingPictureSaysSo() throws Exception {
        // Row 1 names no picture, so the result arrives as a toast rather than a preview dialog.
        menu(1, 0);
        awaitPicture();
        assertEquals(context.getString(R.string.noPicture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editSavesTheRecordAndKeepsItsPicture() {
        // Entry 1 starts EditExpenses with the record's fields as extras; the test then builds
        // that activity from the same intent to stand in for the started screen.
        menu(0, 1);
        Intent edit = started(screen);
        assertEquals(EditExpenses.class.getName(), edit.getComponent().getClassName());
        assertEquals("2026-03-01", edit.getStringExtra("Date"));
        EditExpenses editor = Robolectric.buildActivity(EditExpenses.class, edit).setup().get();
        type(editor, R.id.cost_EditText, "20");
        click(editor, R.id.save_Tab);
        // The save asks for confirmation, and nothing is written until the positive button is
        // pressed.
        confirm();

        // Exactly one Food row proves the edit updated the record in place rather than adding one,
        // and its img column still holds pic.png.
        List<HashMap<String, String>> rows = new RecordDatabase(context).getBySort("Food", "", "");
        assertEquals(1, rows.size());
        assertEquals("lunch", rows.get(0).get("note"));
        assertEquals("20", rows.get(0).get("costOutCome"));
        assertEquals("pic.png", rows.get(0).get("img"));
    }

    @Test
    public void deleteRemovesTheRecordAfterConfirming() {
        // Entry 2 deletes; after confirming, the stored Bank records and the adapter both drop to
        // the Salary record alone.
        menu(0, 2);
        confirm();
        assertEquals(List.of("march"), notes("Bank"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void copyAndCopyThenDeleteLeaveTheRightRecords() {
        // Entry 3 opens a chain of list dialogs: the first pick, index 1, targets Cash, and index
        // 0 in the next dialog copies while keeping the original in Bank.
        menu(0, 3);
        choose(1);
        choose(0);
        assertEquals(List.of("lunch", "march"), notes("Bank"));
        assertEquals(List.of("lunch"), notes("Cash"));

        // Row 1 is now the Salary record; index 1 in the second dialog also removes it from Bank
        // after confirming, so it moves to Cash while Bank stays selected and the list shrinks to
        // one row.
        menu(1, 3);
        choose(1);
        choose(1);
        confirm();
        assertEquals(List.of("lunch"), notes("Bank"));
        assertEquals(List.of("lunch", "march"), notes("Cash"));
        assertEquals("Bank", Host.selected(context));
        assertEquals(1, list.getAdapter().getCount());
    }
}
