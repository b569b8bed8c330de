/*
 * Shows the signed-in user's notifications and marks each one as seen. onCreate builds one query
 * over the local notifications table from the user's id and group ids. Each row becomes a
 * title/message map for a two-line ListView. While the cursor is walked, a user_see_notifications
 * row is inserted for every notification not yet marked seen, so the whole list counts as seen as
 * soon as the screen opens.
 */
package tr.com.alvarex.bcapp_gr;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

/**
 * Lists the signed-in user's notifications, newest first, by the same rules as MenuActivity's
 * unseen count, and records each one shown as seen.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        String selectedLanguagePref = newBase.getSharedPreferences("User", MODE_PRIVATE).getString("user_lang", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, selectedLanguagePref));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        SharedPreferences preferences = getSharedPreferences("User", MODE_PRIVATE);
        // With no stored id the empty string is used both in the query and in the seen rows
        // written below.
        String user_id = preferences.getString("user_id", "");
        List<String> queryArgs = new ArrayList<>();
        // The user id must be the first argument, because the exam sub-query's "?" comes before
        // the group placeholders in the SQL.
        queryArgs.add(user_id);
        StringBuilder groupPlaceholders = new StringBuilder();
        // Group ids may be separated by ";" or ",", e.g. "3;7, 9" gives placeholders "?,?,?" and
        // the arguments "3", "7", "9" after the user id. Blank pieces are skipped.
        for (String groupId : preferences.getString("user_group_id", "").replace(";", ",").split(",")) {
            if (!groupId.trim().isEmpty()) {
                groupPlaceholders.append(groupPlaceholders.length() > 0 ? ",?" : "?");
                queryArgs.add(groupId.trim());
            }
        }

        // For everyone (no exam, no group), for exams the user is in, and for the user's groups.
        SQLiteDatabase my_db = openOrCreateDatabase("BCApp", MODE_PRIVATE, null);
        // With no group ids the list becomes "IN ()", which SQLite accepts and matches nothing, so
        // only the first two branches can select rows. Rows with the same addDate are ordered by
        // id, highest first.
        Cursor c = my_db.rawQuery("SELECT id, title, message FROM notifications WHERE deleted = 0 AND updateref = 0 AND ("
                + "(examID = 0 AND groupID = 0)"
                + " OR (examID > 0 AND groupID = 0 AND examID IN (SELECT examID FROM exam_user_relation WHERE userID = ?))"
                + " OR (examID = 0 AND groupID IN (" + groupPlaceholders + "))"
                + ") ORDER BY addDate DESC, id DESC", queryArgs.toArray(new String[0]));
        List<Map<String, String>> rows = new ArrayList<>();
        while (c.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            row.put("title", c.getString(c.getColumnIndex("title")));
            row.put("message", c.getString(c.getColumnIndex("message")));
            rows.add(row);
            String notificationId = c.getString(c.getColumnIndex("id"));
            // Notifications that already have an undeleted seen row get no new one, so reopening
            // the screen adds no duplicates.
            Cursor seen = my_db.rawQuery("SELECT id FROM user_see_notifications WHERE userID = ? AND notificationID = ? AND deleted = 0",
                    new String[]{user_id, notificationId});
            if (seen.getCount() == 0) {
                my_db.execSQL("INSERT INTO user_see_notifications (userID, notificationID, deleted) VALUES (?, ?, 0)",
                        new Object[]{user_id, notificationId});
            }
            seen.close();
        }
        c.close();
        my_db.close();

        ListView notification_list = findViewById(R.id.notification_list);
        // The two arrays map the "title" key to text1 and "message" to text2 of the platform's
        // two-line row.
        notification_list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
