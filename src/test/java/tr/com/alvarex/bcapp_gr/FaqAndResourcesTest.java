/*
 * Drives the FAQ and training screens from a category list into that category's items. Category
 * rows start the item screen through an intent, and each test builds the next activity from the
 * intent the previous one started. The FAQ list is checked for newest-first order, formatted dates
 * and tags. Tapping a row expands its answer, tapping a tag opens tag search, and the floating
 * menu re-sorts the list. Training items open a browser intent only when a network is reported and
 * show a dialog otherwise.
 */
package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.alvarex.bcapp_gr.TestSupport.clickRow;
import static tr.com.alvarex.bcapp_gr.TestSupport.nextStarted;
import static tr.com.alvarex.bcapp_gr.TestSupport.rowText;
import static tr.com.alvarex.bcapp_gr.TestSupport.sql;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * FAQ and resources: categories, then a category's list.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqAndResourcesTest {

    /**
     * English is stored as the user language so labels such as "contents found" and the formatted
     * dates come out in English.
     */
    @Before
    public void signIn() {
        TestSupport.signedIn("1", "Ayse", "Demir", "");
        TestSupport.prefs().edit().putString("user_lang", "en").commit();
    }

    @Test
    public void faqCategoriesThenNewestFirstResortedOldestFirst() {
        // Only FAQs 1 and 2 belong to category 2. The tag relation of type 2 links tag 4 to FAQ id
        // 2, as in the search tests, where type 2 relations point at FAQ rows.
        sql("INSERT INTO faq_categories (id, name) VALUES (1, 'General'), (2, 'Travel')");
        sql("INSERT INTO faqs (id, category_id, question, answer, addDate) VALUES (1, 2, 'Old question', 'Old answer', '2019-01-10 09:00:00')");
        sql("INSERT INTO faqs (id, category_id, question, answer, addDate) VALUES (2, 2, 'New question', 'New answer', '2020-05-14 09:00:00')");
        sql("INSERT INTO faqs (id, category_id, question, answer, addDate) VALUES (3, 1, 'Other question', 'Other answer', '2021-01-01')");
        sql("INSERT INTO tags (id, name) VALUES (4, 'Flights')");
        sql("INSERT INTO tag_relation (tagID, relationID, type) VALUES (4, 2, 2)");

        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        RecyclerView categoryList = categories.findViewById(R.id.category_recyclerview);
        // Categories appear in id order here, so "Travel" (id 2) is at row 1.
        assertEquals("Travel", rowText(categoryList, 1, R.id.category_type_name));
        clickRow(categoryList, 1, 0);
        Intent open = nextStarted(categories);
        assertEquals(FaqActivity.class.getName(), open.getComponent().getClassName());

        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, open).setup().get();
        RecyclerView list = faq.findViewById(R.id.faq_recycler);
        // FAQ 3 belongs to category 1, so only two contents are counted for Travel.
        assertEquals("2 contents found", ((TextView) faq.findViewById(R.id.content_count_text)).getText().toString());
        // The newer FAQ comes first, and its stored timestamp is shown as a formatted date with
        // the time dropped.
        assertEquals("New question", rowText(list, 0, R.id.title));
        assertEquals("14 May 2020", rowText(list, 0, R.id.txtLocalWorkingDate));
        assertEquals("Flights", rowText(list, 0, R.id.relations));
        TextView answer = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content);
        // A collapsed answer is capped at two lines, and tapping the row lifts the cap.
        assertEquals(2, answer.getMaxLines());
        clickRow(list, 0, 0);
        answer = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content);
        assertTrue(answer.getMaxLines() > 2);

        // Tapping a tag starts tag search with the tag's name as the "tag" extra.
        TestSupport.clickFirstTag(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relations));
        Intent tag = nextStarted(faq);
        assertEquals(TagSearchActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("Flights", tag.getStringExtra("tag"));

        TestSupport.chooseFloatingItem(faq.findViewById(R.id.fabFaqLayout), R.id.fabFaqButton, faq.getString(R.string.en_float_menu_oldest));
        // The list is looked up again after re-sorting rather than reusing the earlier reference.
        list = faq.findViewById(R.id.faq_recycler);
        assertEquals("Old question", rowText(list, 0, R.id.title));
        assertEquals("New question", rowText(list, 1, R.id.title));
    }

    @Test
    public void trainingOpensItsAddressOnlineAndTheDialogOffline() {
        // The item stores only a file name; the expected address is built by appending it to the
        // server's trainings files path.
        sql("INSERT INTO training_categories (id, name) VALUES (3, 'Onboarding')");
        sql("INSERT INTO trainings (id, category_id, title, note, file_url, addDate) VALUES (1, 3, 'Code basics', 'Slides', 'basics.pdf', '2020-01-01')");

        TrainingCategoryListActivity categories = Robolectric.buildActivity(TrainingCategoryListActivity.class).setup().get();
        clickRow((RecyclerView) categories.findViewById(R.id.category_recyclerview), 0, 0);
        Intent open = nextStarted(categories);
        assertEquals(TrainingActivity.class.getName(), open.getComponent().getClassName());
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, open).setup().get();
        RecyclerView list = training.findViewById(R.id.lwi_recycler);
        assertEquals("Code basics", rowText(list, 0, R.id.title));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline: the tap must show a dialog and start
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        clickRow(list, 0, R.id.recycler_click);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(training));
        ShadowDialog.getLatestDialog().dismiss();

        // A connected Wi-Fi network makes the same tap start a view intent on the full file
        // address.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        clickRow(list, 0, R.id.recycler_click);
        Intent browser = nextStarted(training);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://bcapp.example/public/files/trainings/basics.pdf"), browser.getData());
    }
}
