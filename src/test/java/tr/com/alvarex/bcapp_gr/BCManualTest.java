/*
 * Runs the BC manual screen against manual entries, a glossary row and a tag inserted into the
 * database before each test. It then checks four routes into an entry: the tree menu, the
 * business-function lists, the multi-row search and the in-text links. A fifth test opens the
 * screen straight on one entry. Each test starts from the screen built in setup and drives it
 * through taps and spinner selections. The main looper is idled after each step, so the expected
 * views, titles and dialogs are in place before the asserts read them.
 */
package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.alvarex.bcapp_gr.TestSupport.clickRow;
import static tr.com.alvarex.bcapp_gr.TestSupport.sql;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The BC manual screen on rows of bcmanual, glossaries, tags and tag_relation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BCManualTest {

    /**
     * Screen built fresh in setup; every test except the single-entry one works on this instance.
     */
    private RealBCManualActivity manual;

    /**
     * Inserts one English manual row; section, toptitle and subtitle place it in the tree, and
     * functions is a semicolon list of business-function numbers, as in "1;3".
     */
    private static void entry(int id, int section, int toptitle, int subtitle, String title, String content, String functions) {
        sql("INSERT INTO bcmanual (id, title, content, section, toptitle, subtitle, language, bsFunction, addDate)"
                + " VALUES (?, ?, ?, ?, ?, ?, 'en', ?, '2020-01-01')", id, title, content, section, toptitle, subtitle, functions);
    }

    /**
     * Entry 11 is a child of entry 10 because its subtitle is 10, and entry 15 is a second child
     * of 10. Entry 11's content holds HTML-escaped links: the blue one points at glossary row 5
     * and the green one at entry 12. The screen is built last, so its first queries already see
     * these rows.
     */
    @Before
    public void fillManual() {
        TestSupport.signedIn("1", "Ayse", "Demir", "");
        TestSupport.prefs().edit().putString("user_lang", "en").commit();
        entry(10, 1, 4, 0, "Conflicts overview", "Conflicts text", "1;3");
        entry(11, 1, 4, 10, "Declaring interests",
                "Declare each &lt;a class=\"blue-link\" href=\"5\"&gt;interest&lt;/a&gt; and read &lt;a class=\"green-link\" href=\"12\"&gt;gifts&lt;/a&gt;.", "3");
        entry(15, 1, 4, 10, "Register of interests", "Keep the register", "1");
        entry(14, 1, 4, 0, "Other duties", "Duties text", "2");
        entry(12, 2, 10, 0, "Gifts rules", "No gifts", "2");
        entry(79, 2, 11, 0, "Hospitality limits", "Modest hospitality", "1");
        entry(80, 2, 11, 0, "Hospitality at meetings", "Meals only", "2");
        sql("INSERT INTO glossaries (id, comment) VALUES (5, 'An interest is anything that may sway a decision.')");
        sql("INSERT INTO tags (id, name) VALUES (1, 'Hospitality')");
        sql("INSERT INTO tag_relation (tagID, relationID, type) VALUES (1, 12, 1)");
        manual = Robolectric.buildActivity(RealBCManualActivity.class).setup().get();
    }

    /**
     * Runs pending main-thread work, such as posted layout passes and click handlers, so later
     * view lookups see the result.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return manual.findViewById(id);
    }

    /**
     * Reads the title of every adapter position. This only works because the tall screen set in
     * the config lets the whole list lay out. An off-screen row has no view holder, so the lookup
     * would fail with a null pointer.
     */
    private static List<String> titles(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the link text inside a laid-out text view, the way a finger does. */
    private void tapLink(TextView view, String linkText) {
        idle();
        Layout layout = view.getLayout();
        // One character past the start lands inside the link span rather than on its edge. If the
        // text is absent, indexOf gives -1 and the tap falls on the first character instead.
        int offset = view.getText().toString().indexOf(linkText) + 1;
        int line = layout.getLineForOffset(offset);
        // Layout coordinates exclude padding, so the padding is added to turn them into view
        // coordinates. The y value is the vertical middle of the line that holds the offset.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // Both a down and an up event are sent because link clicks fire on the up event. The
        // native graphics mode is what gives the layout real glyph positions to aim at.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Relies on fixed row positions in the tree. Expanding Section A at row 15 puts chapter 04 at
     * row 19, and its entries follow in order, so any new heading above these rows shifts every
     * index.
     */
    @Test
    public void treeMenuOpensAnEntryAndHomeComesBack() {
        manual.findViewById(R.id.open_bc_menu).performClick();
        RecyclerView tree = manual.findViewById(R.id.bc_menu_recycler);
        clickRow(tree, 15, 0); // Section A
        assertEquals("04 Conflicts of interest", titles(tree).get(19));
        clickRow(tree, 19, 0);
        assertEquals("Conflicts overview", titles(tree).get(20));
        assertEquals("Other duties", titles(tree).get(21));
        clickRow(tree, 20, 0);
        assertEquals("Declaring interests", titles(tree).get(21));
        clickRow(tree, 21, 0);
        // Picking a leaf entry swaps the menu for the content view and shows its title.
        assertEquals(View.VISIBLE, manual.findViewById(R.id.bc_manual_content).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.bc_menu).getVisibility());
        assertEquals("Declaring interests", text(R.id.detail_title).getText().toString());

        manual.findViewById(R.id.open_bc_menu).performClick();
        // Row 0 is Home, which hides the content and shows the home view again.
        clickRow(tree, 0, 0); // Home
        assertEquals(View.VISIBLE, manual.findViewById(R.id.bc_home).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.bc_manual_content).getVisibility());
    }

    /**
     * Function 1 matches entries 10 ("1;3"), 15 ("1") and 79 ("1"). Entry 11 ("3") is left out
     * even though it sits under entry 10, so the expanded chapter shows only overview and
     * register. Switching the spinner to the second section leaves 79 and drops 80, whose
     * functions are "2".
     */
    @Test
    public void businessFunctionListsOnlyItsEntries() {
        manual.findViewById(R.id.busFunc1).performClick();
        assertEquals(View.VISIBLE, manual.findViewById(R.id.bc_business_functions).getVisibility());
        assertEquals("Clinical Operations", text(R.id.function_text).getText().toString());
        RecyclerView list = manual.findViewById(R.id.bc_business_recycler);
        clickRow(list, 0, 0);
        clickRow(list, 1, 0);
        assertEquals(Arrays.asList("04 Conflicts of interest", "Conflicts overview", "Register of interests"), titles(list));

        ((Spinner) manual.findViewById(R.id.section_spinner)).setSelection(1);
        idle();
        assertEquals("General Activities", text(R.id.section_text).getText().toString());
        clickRow(list, 0, 0);
        assertEquals(Arrays.asList("11 Hospitality", "Hospitality limits"), titles(list));
    }

    /**
     * Row 0 matches "Hospitality" in any field, and AND joins it to row 1, which matches "limits"
     * in titles only. That leaves entry 79 alone, because entry 80 has no "limits". The result
     * label joins section, chapter and title with slashes. Going back from the opened entry must
     * show the same result list again rather than a new search.
     */
    @Test
    public void searchWithTwoRowsJoinedByAndAndBackToTheResults() {
        manual.findViewById(R.id.open_bc_search).performClick();
        RecyclerView rows = manual.findViewById(R.id.bc_search_recycler);
        clickRow(rows, 0, R.id.add_and_remove_button);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editText)).setText("Hospitality");
        ((Spinner) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.second_spinner)).setSelection(1); // AND
        ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.editText)).setText("limits");
        ((Spinner) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.first_spinner)).setSelection(1); // title
        idle();
        manual.findViewById(R.id.bc_search_search_button).performClick();
        idle();
        assertEquals(View.VISIBLE, manual.findViewById(R.id.bc_search_result_layout).getVisibility());
        assertEquals("1 entries found", text(R.id.search_content_count_text).getText().toString());
        RecyclerView results = manual.findViewById(R.id.bc_search_result_list);
        assertEquals("General Activities/11 Hospitality/Hospitality limits", titles(results).get(0));

        clickRow(results, 0, 0);
        assertEquals("Hospitality limits", text(R.id.detail_title).getText().toString());
        manual.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, manual.findViewById(R.id.bc_search_result_layout).getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
    }

    /**
     * The tag filter on "Unknown" finds nothing, because no such tag row exists. In the second
     * search an empty first row joined by AND must not cut the result to zero, so only the
     * "limits" row decides the single hit.
     */
    @Test
    public void tagSearchWithoutSuchTagListsNothingAndAnEmptyFirstRowIsSkipped() {
        manual.findViewById(R.id.open_bc_search).performClick();
        RecyclerView rows = manual.findViewById(R.id.bc_search_recycler);
        clickRow(rows, 0, 0);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editText)).setText("Unknown");
        ((Spinner) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.first_spinner)).setSelection(2); // tag
        idle();
        manual.findViewById(R.id.bc_search_search_button).performClick();
        idle();
        assertEquals("0 entries found", text(R.id.search_content_count_text).getText().toString());

        manual.findViewById(R.id.open_bc_search).performClick();
        clickRow(rows, 0, R.id.add_and_remove_button);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editText)).setText("");
        ((Spinner) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.second_spinner)).setSelection(1); // AND
        ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.editText)).setText("limits");
        idle();
        manual.findViewById(R.id.bc_search_search_button).performClick();
        idle();
        assertEquals("1 entries found", text(R.id.search_content_count_text).getText().toString());
    }

    /**
     * The green link in the home text opens entry 79. In entry 11 the escaped markup must end up
     * as tappable links: the blue link shows glossary row 5's comment in a dialog, and the green
     * link href 12 opens that entry.
     */
    @Test
    public void greenLinksOpenEntriesAndBlueLinksTheGlossary() {
        manual.findViewById(R.id.open_huse_new).performClick();
        tapLink(text(R.id.bc_huse_content_text_new), "[CH XI. Hospitality]");
        assertEquals("Hospitality limits", text(R.id.detail_title).getText().toString());

        manual.loadFullManual(11);
        tapLink(text(R.id.detail_content), "interest");
        AlertDialog glossary = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(glossary.isShowing());
        assertEquals("An interest is anything that may sway a decision.",
                ((TextView) glossary.findViewById(android.R.id.message)).getText().toString());
        glossary.dismiss();
        tapLink(text(R.id.detail_content), "gifts");
        assertEquals("Gifts rules", text(R.id.detail_title).getText().toString());
    }

    /**
     * With the willOpen extra the screen opens directly on entry 12. Back then finishes the
     * activity instead of returning to a menu or home view.
     */
    @Test
    public void willOpenShowsOneEntryAndBackCloses() {
        RealBCManualActivity single = Robolectric.buildActivity(RealBCManualActivity.class,
                new Intent().putExtra("willOpen", 12)).setup().get();
        assertEquals("Gifts rules", ((TextView) single.findViewById(R.id.detail_title)).getText().toString());
        single.onBackPressed();
        assertTrue(single.isFinishing());
    }
}
