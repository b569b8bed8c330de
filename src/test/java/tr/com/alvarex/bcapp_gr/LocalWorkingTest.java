/*
 * Walks from the instruction category list to the category's instructions, opens a downloaded file
 * and re-sorts the list. Only one of the two files is created in the downloads folder on external
 * storage. A tap on the present file must start a PDF view intent through the app's content
 * provider, and a tap on the missing one must start nothing.
 */
package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tr.com.alvarex.bcapp_gr.TestSupport.clickRow;
import static tr.com.alvarex.bcapp_gr.TestSupport.nextStarted;
import static tr.com.alvarex.bcapp_gr.TestSupport.rowText;
import static tr.com.alvarex.bcapp_gr.TestSupport.sql;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Local working instructions: categories, the category's list, opening a downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWorkingTest {

    @Test
    public void categoriesThenNewestFirstOpenTheFileAndResortOldestFirst() throws Exception {
        TestSupport.signedIn("1", "Ayse", "Demir", "");
        TestSupport.forgetFileProviderRoots();
        // Instruction 2 is newer, so it leads the default list. Only its file, rule.pdf, exists,
        // which lets the test compare a present file with a missing one.
        sql("INSERT INTO instruction_categories (id, name) VALUES (6, 'Warehouse')");
        sql("INSERT INTO instructions (id, category_id, title, note, file_url, addDate) VALUES (1, 6, 'Old rule', 'Note', 'missing.pdf', '2018-03-01')");
        sql("INSERT INTO instructions (id, category_id, title, note, file_url, addDate) VALUES (2, 6, 'New rule', 'Note', 'rule.pdf', '2020-03-01')");
        // The folder name must match the one the screen reads files from, because the expected
        // content address contains it with its space encoded.
        File downloads = new File(Environment.getExternalStorageDirectory(), "BCApp Downloads");
        assertTrue(downloads.mkdirs());
        assertTrue(new File(downloads, "rule.pdf").createNewFile());

        LwiCategoryListActivity categories = Robolectric.buildActivity(LwiCategoryListActivity.class).setup().get();
        RecyclerView categoryList = categories.findViewById(R.id.category_recyclerview);
        assertEquals("Warehouse", rowText(categoryList, 0, R.id.category_type_name));
        clickRow(categoryList, 0, 0);
        Intent open = nextStarted(categories);
        assertEquals(LocalWorkingActiviy.class.getName(), open.getComponent().getClassName());
        // The category id travels to the instruction screen as the LWI_CATEGORY_ID extra.
        assertEquals(6, open.getIntExtra("LWI_CATEGORY_ID", 0));

        LocalWorkingActiviy instructions = Robolectric.buildActivity(LocalWorkingActiviy.class, open).setup().get();
        RecyclerView list = instructions.findViewById(R.id.lwi_recycler);
        assertEquals("New rule", rowText(list, 0, R.id.title));
        clickRow(list, 0, R.id.recycler_click);
        Intent view = nextStarted(instructions);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared as a content address under the external_files root with a PDF type.
        // The read-grant flag has to be set, or the receiving viewer could not open the address.
        assertEquals("content://tr.com.alvarex.bcapp_gr.provider/external_files/BCApp%20Downloads/rule.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Row 1 is the older instruction, whose file was never created.
        clickRow(list, 1, R.id.recycler_click); // its file is missing: nothing opens
        assertNull(nextStarted(instructions));

        // Choosing "oldest" in the floating menu puts the older instruction first.
        TestSupport.chooseFloatingItem(instructions.findViewById(R.id.fabLayout), R.id.fabButton,
                instructions.getString(R.string.en_float_menu_oldest));
        assertEquals("Old rule", rowText((RecyclerView) instructions.findViewById(R.id.lwi_recycler), 0, R.id.title));
    }
}
