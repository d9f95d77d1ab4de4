/*
 * Tests the category screens: the list of income and expense categories, adding one and editing
 * one. Each test inserts its own categories, whose second field is a colour stored as the decimal
 * string of an int, or empty. chooseRow taps a row and picks an entry of the menu it opens, and
 * swatch builds a row view to read whether its colour view is shown. Expected colours are built
 * with String.valueOf of Color.argb, the form the tests store them in.
 */
package com.jalrivo.mymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The category screens: SortLists, BuildSort and EditSort. */
@RunWith(RobolectricTestRunner.class)
public class SortScreensTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.linkDevicePath(context);
    }

    private static void chooseRow(ListView list, int position, int menuItem) {
        Screens.tapRow(list, position);
        Screens.choose(menuItem);
    }

    private static int swatch(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.colColor).getVisibility();
    }

    @Test
    public void sortListsShowsEachTypeAndOpensEditAndAdd() {
        new InComeListDatabase(context).insert(new InComeRecord("Salary", String.valueOf(Color.RED)));
        new InComeListDatabase(context).insert(new InComeRecord("Bonus", String.valueOf(Color.WHITE)));
        new OutComeDatabaseHelper(context).insert(new OutComeRecord("Food", ""));
        SortLists screen = Robolectric.buildActivity(SortLists.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);

        // SortLists opens on the income categories: two rows, where red shows the swatch and white
        // hides it; on the expense tab an empty colour hides it as well.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, swatch(list, 0));
        assertEquals(View.GONE, swatch(list, 1));

        Screens.click(screen, R.id.outCome_Tab);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, swatch(list, 0));

        // Menu entry 0 starts EditSort with id, tab and name as string extras, while the add
        // button starts BuildSort with the current tab, 1, as an int.
        chooseRow(list, 0, 0);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditSort.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("Id"));
        assertEquals("1", edit.getStringExtra("TabHosts"));
        assertEquals("Food", edit.getStringExtra("Sort"));

        Screens.click(screen, R.id.addSortLists);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(BuildSort.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("TabHosts", -1));
    }

    @Test
    public void deletingAnExpenseCategoryRemovesItsRow() {
        new OutComeDatabaseHelper(context).insert(new OutComeRecord("Food", ""));
        new OutComeDatabaseHelper(context).insert(new OutComeRecord("Rent", ""));
        SortLists screen = Robolectric.buildActivity(SortLists.class).setup().get();
        Screens.click(screen, R.id.outCome_Tab);
        ListView list = screen.findViewById(R.id.listView);

        // Entry 1 on the second expense row deletes it after confirming, so both the table and the
        // adapter lose Rent.
        chooseRow(list, 1, 1);
        Screens.confirm();

        assertEquals(1, new OutComeDatabaseHelper(context).getAll().size());
        assertNull(new OutComeDatabaseHelper(context).getBySort("Rent"));
        assertEquals(1, list.getAdapter().getCount());
    }

    private BuildSort buildSort(int type, String name) {
        Intent intent = new Intent(context, BuildSort.class).putExtra("TabHosts", type).putExtra("Sort", name);
        return Robolectric.buildActivity(BuildSort.class, intent).setup().get();
    }

    @Test
    public void buildSortStoresNameAndColourAndReturnsIt() {
        // The three seek bars become the red, green and blue channels of an opaque colour; saving
        // stores it under the expense type only and returns the name with RESULT_OK.
        BuildSort screen = buildSort(1, "Books");
        ((SeekBar) screen.findViewById(R.id.red_SeekBar)).setProgress(200);
        ((SeekBar) screen.findViewById(R.id.green_SeekBar)).setProgress(10);
        ((SeekBar) screen.findViewById(R.id.blue_SeekBar)).setProgress(30);
        Screens.click(screen, R.id.save_Tab);
        Screens.confirm();

        // getBySort returns the row as an array whose index 0 is the id and index 2 the colour
        // string, and null when the name is absent.
        assertEquals(String.valueOf(Color.argb(255, 200, 10, 30)), new OutComeDatabaseHelper(context).getBySort("Books")[2]);
        assertNull(new InComeListDatabase(context).getBySort("Books"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Books", shadowOf(screen).getResultIntent().getStringExtra("Sort"));
    }

    @Test
    public void buildSortRefusesEmptyAndDuplicateNamesPerType() {
        new InComeListDatabase(context).insert(new InComeRecord("Gift", ""));

        // An empty name is refused before any duplicate check.
        BuildSort empty = buildSort(0, "");
        Screens.click(empty, R.id.save_Tab);
        assertEquals(context.getString(R.string.fill_BlankSort), ShadowToast.getTextOfLatestToast());

        // Gift already exists as income, so a second income Gift is refused and the table still
        // holds one row, while the same name under the expense type is accepted.
        BuildSort duplicate = buildSort(0, "Gift");
        Screens.click(duplicate, R.id.save_Tab);
        assertEquals(context.getString(R.string.sort_Existing), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new InComeListDatabase(context).getAll().size());

        BuildSort otherType = buildSort(1, "Gift");
        Screens.click(otherType, R.id.save_Tab);
        Screens.confirm();
        assertEquals(1, new OutComeDatabaseHelper(context).getAll().size());
    }

    @Test
    public void editSortOpensOnTheRowAndSavesNameAndColourToIt() {
        // The stored argb(255, 1, 2, 3) is split back onto the seek bars, giving red 1 and blue 3.
        new InComeListDatabase(context).insert(new InComeRecord("Salary", String.valueOf(Color.argb(255, 1, 2, 3))));
        Intent intent = new Intent(context, EditSort.class).putExtra("Id", "1").putExtra("TabHosts", "0").putExtra("Sort", "Salary");
        EditSort screen = Robolectric.buildActivity(EditSort.class, intent).setup().get();
        assertEquals(1, ((SeekBar) screen.findViewById(R.id.red_SeekBar)).getProgress());
        assertEquals(3, ((SeekBar) screen.findViewById(R.id.blue_SeekBar)).getProgress());

        ((EditText) screen.findViewById(R.id.sort_EditText)).setText("Wages");
        ((SeekBar) screen.findViewById(R.id.green_SeekBar)).setProgress(99);
        Screens.click(screen, R.id.save_Tab);
        Screens.confirm();

        // Finding the new name with id 1 shows the existing row was renamed; only green changed to
        // 99 while red 1 and blue 3 were kept.
        String[] row = new InComeListDatabase(context).getBySort("Wages");
        assertEquals("1", row[0]);
        assertEquals(String.valueOf(Color.argb(255, 1, 99, 3)), row[2]);
    }

    @Test
    public void editSortShowsWhiteForARowWithoutColour() {
        new OutComeDatabaseHelper(context).insert(new OutComeRecord("Food", ""));
        Intent intent = new Intent(context, EditSort.class).putExtra("Id", "1").putExtra("TabHosts", "1").putExtra("Sort", "Food");
        EditSort screen = Robolectric.buildActivity(EditSort.class, intent).setup().get();
        // An empty colour loads as white, so each seek bar, here green, starts at 255.
        assertEquals(255, ((SeekBar) screen.findViewById(R.id.green_SeekBar)).getProgress());
    }
}
