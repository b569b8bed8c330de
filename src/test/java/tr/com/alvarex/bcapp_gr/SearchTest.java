/*
 * Runs the general search and tag search over manual entries, FAQs, trainings and instructions
 * that all mention or are tagged with gifts or safety. Tag relation types 1 to 4 point at those
 * four tables in that order. The general search screen gets its first term from the "searchText"
 * extra. Extra rows can then be added and joined by AND or OR before searching again. Tapping a
 * result either opens the manual on that entry or tries to open the row's file.
 */
package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.alvarex.bcapp_gr.TestSupport.clickRow;
import static tr.com.alvarex.bcapp_gr.TestSupport.nextStarted;
import static tr.com.alvarex.bcapp_gr.TestSupport.rowText;
import static tr.com.alvarex.bcapp_gr.TestSupport.sql;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * General search and tag search over the four content tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SearchTest {

    /**
     * Five rows match "gifts": four by text, plus FAQ 25, which matches only through its "Gifts"
     * tag. FAQ 26 matches neither and must never appear. "Safety" tags exactly one row in each
     * table.
     */
    @Before
    public void fill() {
        TestSupport.signedIn("1", "Ayse", "Demir", "");
        TestSupport.prefs().edit().putString("user_lang", "en").commit();
        sql("INSERT INTO bcmanual (id, title, content, section, toptitle, subtitle, language, addDate) VALUES (20, 'Gifts policy', 'Gift rules', 2, 10, 0, 'en', '2021-01-05')");
        sql("INSERT INTO faqs (id, category_id, question, answer, addDate) VALUES (21, 1, 'Can I accept gifts?', 'Rarely', '2021-01-04')");
        sql("INSERT INTO trainings (id, category_id, title, note, file_url, addDate) VALUES (22, 1, 'Gifts training', 'Slides', 'gifts.pdf', '2021-01-03')");
        sql("INSERT INTO instructions (id, category_id, title, note, file_url, addDate) VALUES (23, 1, 'Local gifts rule', 'Note', 'local.pdf', '2021-01-02')");
        sql("INSERT INTO faqs (id, category_id, question, answer, addDate) VALUES (25, 1, 'Travel costs', 'Ask first', '2021-01-01')");
        sql("INSERT INTO faqs (id, category_id, question, answer, addDate) VALUES (26, 1, 'Safety shoes', 'Wear them', '2021-01-01')");
        sql("INSERT INTO tags (id, name) VALUES (9, 'Gifts'), (7, 'Safety')");
        sql("INSERT INTO tag_relation (tagID, relationID, type) VALUES (9, 25, 2), (7, 20, 1), (7, 21, 2), (7, 22, 3), (7, 23, 4)");
    }

    /**
     * Collects titles as a set, because the tests check which rows are found, not their order.
     */
    private static Set<String> titles(RecyclerView results) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            titles.add(rowText(results, i, R.id.title));
        }
        return titles;
    }

    @Test
    public void rowsJoinedByAndOrOrAcrossTablesAndAManualHitOpensIt() {
        GeneralSearcActivity search = Robolectric.buildActivity(GeneralSearcActivity.class,
                new Intent().putExtra("searchText", "gifts")).setup().get();
        RecyclerView results = search.findViewById(R.id.result_recycler);
        // The count label is expected to start with a space, and the five hits include the
        // tag-only match.
        assertEquals(" 5 contents found", ((TextView) search.findViewById(R.id.content_count_text)).getText().toString());

        RecyclerView rows = search.findViewById(R.id.recycler_view);
        // Adds a second row and fills it with "training"; the joint spinner on row 0 decides how
        // the two rows combine.
        clickRow(rows, 0, R.id.add_and_remove_button);
        ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.editText)).setText("training");
        Spinner joint = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.second_spinner);
        joint.setSelection(1); // AND
        clickRow(rows, 0, 0);
        search.findViewById(R.id.search).performClick();
        assertEquals(1, results.getAdapter().getItemCount());
        // With AND, only the training row matches both terms, and its kind label reads
        // "(Resources)".
        assertEquals("Gifts training", rowText(results, 0, R.id.title));
        assertEquals("(Resources)", rowText(results, 0, R.id.table_type));

        // With OR, the union of the "gifts" hits and the "training" hits is again the five rows. A
        // manual hit is labelled with its section and chapter path.
        joint.setSelection(2); // OR
        clickRow(rows, 0, 0);
        search.findViewById(R.id.search).performClick();
        assertEquals(new HashSet<>(Arrays.asList("General Activities/10 Gifts, patient support and other items/Gifts policy",
                "Can I accept gifts?", "Gifts training", "Local gifts rule", "Travel costs")), titles(results));

        // The first result here is the manual entry, and tapping it opens the manual with its id
        // as the willOpen extra.
        clickRow(results, 0, R.id.recycler_click);
        Intent manual = nextStarted(search);
        assertEquals(RealBCManualActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals(20, manual.getIntExtra("willOpen", 0));
    }

    @Test
    public void unknownTagMatchesNothingAnEmptyFirstRowIsSkippedAndNoPdfAppIsTold() {
        GeneralSearcActivity search = Robolectric.buildActivity(GeneralSearcActivity.class,
                new Intent().putExtra("searchText", "gifts")).setup().get();
        RecyclerView results = search.findViewById(R.id.result_recycler);
        TestSupport.forgetFileProviderRoots();
        // Makes starting an activity fail when nothing can handle the intent, so opening the
        // instruction's PDF reaches the failure path and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("Local gifts rule", rowText(results, 3, R.id.title));
        clickRow(results, 3, R.id.recycler_click);
        assertEquals("The file cannot be opened.", ShadowToast.getTextOfLatestToast());

        RecyclerView rows = search.findViewById(R.id.recycler_view);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editText)).setText("Unknown");
        ((Spinner) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.first_spinner)).setSelection(2); // tag
        clickRow(rows, 0, 0);
        search.findViewById(R.id.search).performClick();
        assertEquals(0, results.getAdapter().getItemCount());

        clickRow(rows, 0, R.id.add_and_remove_button);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editText)).setText("");
        ((Spinner) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.second_spinner)).setSelection(1); // AND
        ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.editText)).setText("training");
        clickRow(rows, 0, 0);
        search.findViewById(R.id.search).performClick();
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Gifts training", rowText(results, 0, R.id.title));
    }

    @Test
    public void tagListsWhatEveryTableTaggedWithItAndAnUnknownTagNothing() {
        // Safety is linked once through each relation type, so one row comes back from each of the
        // four tables. An unknown tag name yields an empty list.
        TagSearchActivity tags = Robolectric.buildActivity(TagSearchActivity.class, new Intent().putExtra("tag", "Safety")).setup().get();
        assertEquals("Contents for Safety tag", ((TextView) tags.findViewById(R.id.top_text)).getText().toString());
        RecyclerView results = tags.findViewById(R.id.result_recycler);
        assertEquals(new HashSet<>(Arrays.asList("General Activities/10 Gifts, patient support and other items/Gifts policy",
                "Can I accept gifts?", "Gifts training", "Local gifts rule")), titles(results));

        TagSearchActivity unknown = Robolectric.buildActivity(TagSearchActivity.class, new Intent().putExtra("tag", "Unknown")).setup().get();
        assertEquals(0, ((RecyclerView) unknown.findViewById(R.id.result_recycler)).getAdapter().getItemCount());
    }
}
