/*
 * Checks the main menu for a signed-in user: the greeting, the unseen-notification count and
 * bubble, the language switch confirmed through a dialog, and the search field. The language tests
 * follow one activity controller through two switches and read button images by resource id. The
 * search test checks which text starts the general search screen.
 */
package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.alvarex.bcapp_gr.TestSupport.nextStarted;
import static tr.com.alvarex.bcapp_gr.TestSupport.prefs;
import static tr.com.alvarex.bcapp_gr.TestSupport.sql;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main menu: greeting, unseen notifications, language switch and the search field.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Returns the resource id the view's drawable was created from, so the test can tell which
     * language's image is on a button.
     */
    private static int imageOf(MenuActivity menu, int id) {
        return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Confirms the open dialog and idles the looper so the work started by the positive button
     * runs before the asserts.
     */
    private static void answerLanguageDialogYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void greetingUnseenCountAndLanguageSwitch() {
        // The user's groups are "2;5". Notification 1 (group 0) and 2 (group 5) count as unseen.
        // Notification 3 is already marked seen, and notification 4 targets group 9, so the count
        // is 2.
        TestSupport.signedIn("1", "Ayse", "Demir", "2;5");
        sql("INSERT INTO notifications (id, title, message, examID, groupID) VALUES (1, 'All', 'For everyone', 0, 0)");
        sql("INSERT INTO notifications (id, title, message, examID, groupID) VALUES (2, 'Group', 'For group 5', 0, 5)");
        sql("INSERT INTO notifications (id, title, message, examID, groupID) VALUES (3, 'Seen', 'Already seen', 0, 0)");
        sql("INSERT INTO notifications (id, title, message, examID, groupID) VALUES (4, 'Other', 'For group 9', 0, 9)");
        sql("INSERT INTO user_see_notifications (userID, notificationID) VALUES (1, 3)");

        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        TextView greeting = menu.findViewById(R.id.logout_user_name);
        // The greeting joins the signed-in first and last name.
        assertEquals("Hello, Ayse Demir", greeting.getText().toString());
        assertEquals("Notifications (2)", ((TextView) menu.findViewById(R.id.menu_text_notification)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.alarm_bubble).getVisibility());
        // Tapping the greeting reveals the top menu.
        greeting.performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.top_menu).getVisibility());

        // No stored language counts as "el", so the first switch goes to "en", the next back to "el".
        menu.findViewById(R.id.button_language_change).performClick();
        answerLanguageDialogYes();
        assertEquals("en", prefs().getString("user_lang", null));
        // The controller is asked again for the activity so the image checks run on the instance
        // it holds after the switch.
        menu = controller.get();
        assertEquals(R.drawable.bc_button, imageOf(menu, R.id.img_button_1));
        menu.findViewById(R.id.button_language_change).performClick();
        answerLanguageDialogYes();
        assertEquals("el", prefs().getString("user_lang", null));
        menu = controller.get();
        // Greek brings back the Greek-specific first button and the footer image.
        assertEquals(R.drawable.bc_button_gr, imageOf(menu, R.id.img_button_1));
        assertEquals(R.drawable.it_footer, imageOf(menu, R.id.menu_bottom_image));
    }

    @Test
    public void searchFieldOpensTheSearchOnlyWithText() {
        TestSupport.signedIn("1", "Ayse", "Demir", "");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        EditText field = menu.findViewById(R.id.general_search_text);
        // Whitespace-only text must start nothing; the search text is trimmed before it is passed
        // on.
        field.setText("   ");
        menu.findViewById(R.id.general_search_button).performClick();
        assertNull(nextStarted(menu));
        field.setText(" gifts ");
        menu.findViewById(R.id.general_search_button).performClick();
        Intent search = nextStarted(menu);
        assertEquals(GeneralSearcActivity.class.getName(), search.getComponent().getClassName());
        // Surrounding spaces are stripped from the "searchText" extra.
        assertEquals("gifts", search.getStringExtra("searchText"));
    }
}
