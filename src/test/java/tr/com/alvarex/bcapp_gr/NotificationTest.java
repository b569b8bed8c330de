/*
 * Builds the menu with two of three notifications addressed to the user, opens the notification
 * screen from it and returns to the menu. The user is reached once through an exam relation and
 * once through group membership. Showing the list marks those rows as seen, so the menu's count
 * and bubble must drop once the menu resumes.
 */
package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;
import static tr.com.alvarex.bcapp_gr.TestSupport.nextStarted;
import static tr.com.alvarex.bcapp_gr.TestSupport.sql;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The notifications screen marks what it shows as seen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void shownNotificationsAreSeenBackOnTheMenu() {
        // Notification 1 reaches the user through exam 3's relation row, and notification 2
        // through group 5. Notification 3's exam 4 has no relation for this user, so the count is
        // 2.
        TestSupport.signedIn("1", "Ayse", "Demir", "5");
        sql("INSERT INTO notifications (id, title, message, examID, groupID, addDate) VALUES (1, 'Exam', 'Your exam opens', 3, 0, '2020-01-01')");
        sql("INSERT INTO exam_user_relation (examID, userID) VALUES (3, 1)");
        sql("INSERT INTO notifications (id, title, message, examID, groupID, addDate) VALUES (2, 'Group news', 'For group 5', 0, 5, '2020-02-01')");
        sql("INSERT INTO notifications (id, title, message, examID, groupID, addDate) VALUES (3, 'Not yours', 'For exam 4', 4, 0, '2020-03-01')");

        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        TextView count = menu.get().findViewById(R.id.menu_text_notification);
        assertEquals("Notifications (2)", count.getText().toString());
        menu.get().findViewById(R.id.notifications_button).performClick();
        Intent open = nextStarted(menu.get());
        // The menu is paused and stopped so that restarting it later re-runs its count.
        menu.pause().stop();

        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        ListView list = notifications.findViewById(R.id.notification_list);
        assertEquals(2, list.getAdapter().getCount());
        // Items are listed newest first, so the group notification heads the list.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Group news", ((TextView) newest.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("For group 5", ((TextView) newest.findViewById(android.R.id.text2)).getText().toString());

        // After the notification screen has shown both items, the menu recounts zero and hides the
        // bubble.
        menu.restart().resume();
        assertEquals("Notifications (0)", count.getText().toString());
        assertEquals(View.INVISIBLE, menu.get().findViewById(R.id.alarm_bubble).getVisibility());
    }
}
