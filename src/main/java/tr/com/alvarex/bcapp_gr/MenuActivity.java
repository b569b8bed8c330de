package tr.com.alvarex.bcapp_gr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tr.com.alvarex.bcapp_gr.utils.LocaleHelper;
import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

public class MenuActivity extends AppCompatActivity {
    private Context context;
    private TextView logout_user_name,menu_text_changepass,menu_text_notification,menu_text_logout;
    private LinearLayout top_notification_button, top_change_pass_button, top_logout, top_menu;
    private EditText general_search_text;
    private Button general_search_button;
    private ImageView alarm_bubble;
    LinearLayout button_language_change;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private SQLiteDatabase my_db;
    private String TAG = "tagggManuActivity";
    ImageView img_button_1, img_button_2, img_button_3, img_button_4, img_button_5, img_button_6, menu_bottom_image;


    @Override
    protected void onResume() {
        super.onResume();
        // The unseen count is refreshed on every resume, so it reflects changes made while another
        // screen was on top.
        checkNotifications();
        // Records a view of this screen on each resume, stamped with the current time in
        // milliseconds.
        Functions.postToLog(this,"index", 0, "view", ""+Calendar.getInstance().getTimeInMillis());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        my_db.close();
    }

    /**
     * This runs before onCreate, so the stored language must be read here to wrap the base context
     * before any resource is resolved. With no stored value, the empty string is passed.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        prefs = newBase.getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref = prefs.getString("user_lang", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase,selectedLanguagePref));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /***** Dil işlemleri İçin Başa Eklendi *****/
        prefs = getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref = prefs.getString("user_lang", "");
        if (selectedLanguagePref != null) { LocaleHelper.languageChanged(this,selectedLanguagePref); }

        setContentView(R.layout.activity_menu);
        // context must be set before setNotification, because that method builds its dialog from
        // context.
        context = this;

        setNotification();


        logout_user_name = findViewById(R.id.logout_user_name);
        top_notification_button = findViewById(R.id.notifications_button);
        top_change_pass_button = findViewById(R.id.change_password_button);
        top_logout = findViewById(R.id.logout_button);
        top_menu = findViewById(R.id.top_menu);
        menu_text_notification = findViewById(R.id.menu_text_notification);
        menu_text_changepass = findViewById(R.id.menu_text_changepass);
        menu_text_logout = findViewById(R.id.menu_text_logout);
        general_search_text = findViewById(R.id.general_search_text);
        general_search_button = findViewById(R.id.general_search_button);
        alarm_bubble = findViewById(R.id.alarm_bubble);
        button_language_change = findViewById(R.id.button_language_change);


        // The database is opened here so it exists before onResume calls checkNotifications, which
        // runs after onCreate.
        my_db = this.openOrCreateDatabase("BCApp", MODE_PRIVATE, null);

        SharedPreferences preferences = getSharedPreferences("User", MODE_PRIVATE);
        final String name = preferences.getString("user_name", "");
        final String surname = preferences.getString("user_surname", "");


        logout_user_name.setText(getString(R.string.en_menu_hello_message_user) +name +" "+ surname );


        top_notification_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NotificationActivity.class);
                startActivity(intent);
            }
        });

        top_change_pass_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, WebFileView.class);
                intent.putExtra("type", "changePass");
                startActivity(intent);
            }
        });

        // Tapping the greeting shows or hides the top menu.
        logout_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (top_menu.getVisibility() == View.VISIBLE) {
                    top_menu.setVisibility(View.GONE);
                } else {
                    top_menu.setVisibility(View.VISIBLE);
                }
            }
        });
        // user_logid is read and logged before the keys are removed. Only identity keys are
        // cleared, so user_group_id and user_lang stay. finish keeps Back from returning to this
        // menu.
        top_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
                String user_id = sharedPreferences.getString("user_logid","");
                Functions.postToLog(context,"logout", Integer.parseInt(user_id), "logout", ""+Calendar.getInstance().getTimeInMillis());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("user_id");
                editor.remove("user_name");
                editor.remove("user_surname");
                editor.remove("user_email");
                editor.remove("user_logid");
                editor.apply();
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        general_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search starts only when the trimmed text is not empty. The trimmed text is
                // what gets sent.
                if (!general_search_text.getText().toString().trim().isEmpty()) {
                    Intent intent = new Intent(context, GeneralSearcActivity.class);
                    intent.putExtra("searchText", general_search_text.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
        // The diagonal is truncated before the compare, so 7.9 inches counts as 7 and gets the big
        // layout, while 6.99 gets the small one.
        if((int) getInches()>=7) {
            general_search_text.setTextSize(21);
            // Weight 1.0 lets the text field take the width the button leaves. The button is
            // square, with both sides set to the same height as the field.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.edittext_height_big), 1.0f);
            LinearLayout.LayoutParams layoutParams_search_button = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.edittext_height_big), getResources().getDimensionPixelSize(R.dimen.edittext_height_big));
            general_search_text.setLayoutParams(layoutParams);
            general_search_button.setLayoutParams(layoutParams_search_button);
        }else {
            general_search_text.setTextSize(15);
            LinearLayout.LayoutParams layoutParams_search_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.edittext_height_small), 1.0f);
            LinearLayout.LayoutParams layoutParams_search_button = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.edittext_height_small), getResources().getDimensionPixelSize(R.dimen.edittext_height_small));
            general_search_text.setLayoutParams(layoutParams_search_text);
            general_search_button.setLayoutParams(layoutParams_search_button);

        }
        setStatusBarColor();

        img_button_1 = findViewById(R.id.img_button_1);
        img_button_2 = findViewById(R.id.img_button_2);
        img_button_3 = findViewById(R.id.img_button_3);
        img_button_4 = findViewById(R.id.img_button_4);
        img_button_5 = findViewById(R.id.img_button_5);
        img_button_6 = findViewById(R.id.img_button_6);

        menu_bottom_image = findViewById(R.id.menu_bottom_image);

        // Images are swapped only for "en" and "el". Any other value keeps the images from the
        // layout and logs the failure.
        if (selectedLanguagePref != null) {


            if (selectedLanguagePref.equals("en")) {
                img_button_1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bc_button));
                img_button_2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.lwi_button));
                img_button_3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.faq_button));
                img_button_4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.references_button));
                img_button_5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.quiz_button));
                img_button_6.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_button));
                menu_bottom_image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_background_bottom));
            }
            else if (selectedLanguagePref.equals("el")){
                Log.e("Dil Seçimi","TR imiş");
                img_button_1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bc_button_gr));
                img_button_2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.lwi_button_it));
                img_button_3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.faq_button_it));
                img_button_4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.training_button_it));
                img_button_5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.quiz_button_gr));
                img_button_6.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_button_it));
                menu_bottom_image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.it_footer));
            }
            else {
                Log.e("Dil Seçimi","Başarısız - Fotoğraflar Değiştirilemedi");
            }



        }

        /*****************DİL DEĞİŞTİRME İŞLEMİ************/
        button_language_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no language is stored, the current one is taken as "el", so the dialog
                // offers "en".
                languageChangeCombination(prefs.getString("user_lang", "el"));
            }
        });

    }

    private void checkNotifications() {

        SharedPreferences preferences = getSharedPreferences("User", MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "");
        String user_group_id = preferences.getString("user_group_id","");
        Log.e("Group", user_group_id);
        // Group ids may be separated by ";" or ",", so both become "," before splitting. Example:
        // "3;7, 9" gives 3, 7 and 9.
        user_group_id = user_group_id.replace(";", ",");

        int notification_count=0;

        // The four user_id values must come first and stay in this order, since they bind the four
        // userID placeholders in the query before the group placeholders. Adding a placeholder
        // ahead of the IN list means adding its value here at the same position.
        List<String> queryArgs = new ArrayList<>();
        queryArgs.add(user_id);
        queryArgs.add(user_id);
        queryArgs.add(user_id);
        queryArgs.add(user_id);
        StringBuilder groupPlaceholders = new StringBuilder();
        for (String groupId : user_group_id.split(",")) {
            String trimmedGroupId = groupId.trim();
            // Empty pieces from doubled, leading or trailing separators are skipped, so there is
            // always one "?" per bound group id. With no group ids at all, the IN list is left
            // empty.
            if (trimmedGroupId.isEmpty()) {
                continue;
            }
            if (groupPlaceholders.length() > 0) {
                groupPlaceholders.append(",");
            }
            groupPlaceholders.append("?");
            queryArgs.add(trimmedGroupId);
        }

        // Each branch skips notifications this user has already seen and not deleted. The first
        // takes notifications for everyone (no exam, no group), the second takes exam ones where
        // the user is in exam_user_relation, and the third takes group ones for the user's groups.
        // UNION drops duplicate ids, so each notification counts once.
        Cursor c3 = my_db.rawQuery("SELECT n.id FROM `notifications` as n WHERE " +
                "(SELECT COUNT(us.id) as total FROM user_see_notifications as us WHERE us.userID = ? AND us.deleted=0 AND us.notificationID = n.id ) = 0 AND n.deleted = 0 AND n.updateref = 0 AND n.examID = 0 AND n.groupID = 0 " +
                "UNION " +
                "SELECT n.id FROM `notifications` as n  LEFT JOIN exam_user_relation as eu ON eu.examID = n.examID WHERE " +
                "(SELECT COUNT(us.id) as total FROM user_see_notifications as us WHERE us.userID = ? AND us.deleted=0 AND us.notificationID = n.id ) = 0 AND n.deleted = 0 AND n.updateref = 0 AND n.examID > 0 AND n.groupID = 0 AND eu.userID = ? GROUP BY n.id " +
                "UNION " +
                "SELECT n.id FROM `notifications` as n   WHERE " +
                "(SELECT COUNT(us.id) as total FROM user_see_notifications as us WHERE us.userID = ? AND us.deleted=0 AND us.notificationID = n.id )=0 AND n.deleted = 0 AND n.updateref = 0 AND n.examID = 0 AND n.groupID IN("+groupPlaceholders+")"
                , queryArgs.toArray(new String[0]));

        c3.moveToFirst();
        // Counts rows by stepping through the cursor, one per distinct unseen notification id.
        if (c3 != null && c3.getCount() != 0) {
            do {
                notification_count++;
            } while (c3.moveToNext());
            menu_text_notification.setText("Notification("+notification_count+")");
        }
        c3.close();
        // INVISIBLE keeps the bubble's space in the layout, so the menu does not shift when the
        // count reaches zero.
        if (notification_count == 0) {
            alarm_bubble.setVisibility(View.INVISIBLE);
            menu_text_notification.setText(getString(R.string.en_menu_notification_text)+notification_count+")");
        } else {
            alarm_bubble.setVisibility(View.VISIBLE);
            menu_text_notification.setText(getString(R.string.en_menu_notification_text)+notification_count+")");
        }
    }

    /**
     * Subscribes to the topic on every create. Any extras on the launching intent show a dialog
     * with their title and message.
     */
    private void setNotification() {
        FirebaseMessaging.getInstance().subscribeToTopic("bcapp-android-gr");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(bundle.getString("title", ""));
            builder.setMessage(bundle.getString("message"));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Returns the physical screen diagonal in inches, using the real x and y dpi. Example:
     * 1080x1920 at 440 dpi gives 2.45 and 4.36 inches, and sqrt(6.0 + 19.0) is about 5.0.
     */
    private double getInches() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double wi = (double) width / dm.xdpi;
        double hi = (double) height / dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        return Math.sqrt(x + y);
    }

    /**
     * The light status bar flag needs API 23. From then on, the bar is white with dark icons, and
     * older versions keep the default bar.
     */
    void setStatusBarColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Dispatches by view id. Ids not listed here do nothing.
     */
    public void buttonClicks(View view) {
        switch (view.getId()) {
            case R.id.bcManual:
                Intent bc = new Intent(context, RealBCManualActivity.class);
                startActivity(bc);
                break;

            case R.id.local_working_button:
                Intent lwi = new Intent(context, LwiCategoryListActivity.class);
                startActivity(lwi);
                break;
            case R.id.quiz_button:
                // The quiz opens only with a connection. Otherwise an alert is shown and nothing
                // is started.
                if (Functions.isInternetAvailable(this)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("whichView", "quiz");
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.en_alert_connection);
                    builder.setMessage(R.string.en_please_check_your_internet_connection);
                    builder.setPositiveButton(R.string.en_alert_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            case R.id.faq_button:
                Intent faq = new Intent(this, CategoryListActivity.class);
                startActivity(faq);
                break;
            // Unlike the search field's own button, this passes the text even when it is empty.
            case R.id.search_button:
                Intent search = new Intent(context, GeneralSearcActivity.class);
                search.putExtra("searchText", general_search_text.getText().toString().trim());
                startActivity(search);
                break;
            case R.id.training_button:
                Intent intent1 = new Intent(context, TrainingCategoryListActivity.class);
                startActivity(intent1);
                break;

        }
    }

    /**
     * Toggles the language. A current value of "el" offers a switch to "en", and any other
     * non-empty value offers a switch to "el". The dialog cannot be dismissed by tapping outside,
     * so the user must choose yes or no.
     */
    public void languageChangeCombination(final String languagePrefsValues) {

        if (languagePrefsValues != "" && languagePrefsValues != null){
            if (languagePrefsValues.equals("el")){
                //Alert Dialog Uyar
                Log.e("lang","el");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context);
                alertDialogBuilder.setTitle(R.string.en_alert_language_change_title);
                alertDialogBuilder
                        .setMessage(R.string.en_alert_language_change_content)
                        .setCancelable(false)
                        .setPositiveButton(R.string.en_alert_language_change_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // commit writes synchronously, so the stored language is
                                        // in place before recreate. The new instance then picks it
                                        // up in attachBaseContext.
                                        editor.putString("user_lang", "en");
                                        editor.commit();
                                        recreate();
                                    }
                                })
                        .setNegativeButton(R.string.en_alert_language_change_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            else{
                Log.e("lang","en");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(R.string.en_alert_language_change_title);
                alertDialogBuilder
                        .setMessage(R.string.en_alert_language_change_content)
                        .setCancelable(false)
                        .setPositiveButton(R.string.en_alert_language_change_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        editor.putString("user_lang", "el");
                                        editor.commit();
                                        recreate();
                                    }
                                })
                        .setNegativeButton(R.string.en_alert_language_change_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        }
    }
}
