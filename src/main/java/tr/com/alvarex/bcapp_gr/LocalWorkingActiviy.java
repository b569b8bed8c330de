/*
 * Shows the locally stored work instructions of one category in a list, with a slide-in navigation
 * menu and a floating button for sorting by date. onCreate reads the category id from the
 * launching intent, opens the "BCApp" SQLite database, wires the views and menu, and loads the
 * list through getData. getData joins each instruction row with its tag names and hands the
 * resulting models to setLwiList, which rebuilds the RecyclerView adapter. The sort menu callbacks
 * call getData again with a new key, so the database handle opened in onCreate must stay open
 * until onDestroy closes it.
 */
package tr.com.alvarex.bcapp_gr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tr.com.alvarex.bcapp_gr.adapters.LwiAdapter;
import tr.com.alvarex.bcapp_gr.model.LwiModel;
import tr.com.alvarex.bcapp_gr.utils.LocaleHelper;
import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

public class LocalWorkingActiviy extends AppCompatActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener{

    private Context context;
    /**
     * Log tag used only by the menu toggle's click log.
     */
    private String TAG = "tagggLocalWorkingActivity";
    private TextView top_text;
    private ImageView icon_image;
    /**
     * Category whose instructions are listed; it is 0 when the activity is started without extras
     * or when the extras lack "LWI_CATEGORY_ID".
     */
    private int categoryId;
    private LinearLayout menu_layout,menu_button, menu_view;
    private LinearLayout menu_button_home, menu_button_localworking, menu_button_training, menu_button_change_pass, menu_button_logout;
    private LinearLayout menu_button_bcmanual;
    private LinearLayout menu_button_quiz, menu_button_faq, menu_button_notifications;
    private RecyclerView lwi_recycler;
    private TextView content_count_text;
    private RecyclerView.LayoutManager layoutManager;

    private LwiAdapter lwiAdapter;
    /**
     * Replaced with a fresh list on every getData call, so a re-sort never keeps rows from an
     * earlier query.
     */
    private ArrayList<LwiModel> workingList;
    private RapidFloatingActionLayout rapidFloatingActionLayout;
    private RapidFloatingActionButton rapidFloatingActionButton;
    private RapidFloatingActionHelper rapidFloatingActionHelper;

    /**
     * Set first in attachBaseContext, which runs before onCreate, and assigned again in onCreate.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Opened in onCreate and used by every query in getData; onDestroy closes it.
     */
    private SQLiteDatabase my_db;

    @Override
    protected void onResume() {
        super.onResume();
        Functions.postToLog(context,
                "instructions",
                0,
                "view",
                Calendar.getInstance().getTimeInMillis() + ""
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        my_db.close();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Read here, before any view exists, because the base context must already carry the
        // user's saved language when resources are loaded.
        prefs = newBase.getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref = prefs.getString("user_lang", "");
        // MyContextWrapper.wrap gets the stored language code, which is an empty string if none
        // was saved.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, selectedLanguagePref));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, so a category of 0 can come from either branch.
        if(extras != null){
            categoryId = extras.getInt("LWI_CATEGORY_ID");
        }else{
            categoryId = 0;
        }

        // getString with a non-null default cannot return null here, so the branch always runs and
        // applies the saved language.
        String selectedLanguagePref = prefs.getString("user_lang", "");
        if (selectedLanguagePref != null){
            Log.e("Dil Tercihi", selectedLanguagePref);
            LocaleHelper.languageChanged(this, selectedLanguagePref);
        }
        setContentView(R.layout.activity_local_working_activiy);

        //sort floating button
        rapidFloatingActionLayout = findViewById(R.id.fabLayout);
        rapidFloatingActionButton = findViewById(R.id.fabButton);

        // Label list behind the floating button; the order of the items sets the positions that
        // the onRFACItem callbacks switch on.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(this);
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        // Position 0, the "newest" entry, which the callbacks map to the "DESC" sort.
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.en_float_menu_newest))
                .setResId(R.drawable.ic_sorting_icon)
                .setIconNormalColor(Color.DKGRAY)
                .setIconPressedColor(Color.GRAY)
                .setWrapper(0)
        );
        // Position 1, the "oldest" entry, which the callbacks map to the "ASC" sort.
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.en_float_menu_oldest))
                .setResId(R.drawable.ic_sorting_icon)
                .setIconNormalColor(Color.DKGRAY)
                .setIconPressedColor(Color.GRAY)
                .setWrapper(0)
        );
        rfaContent.setItems(items);

        rapidFloatingActionHelper = new RapidFloatingActionHelper(
                this,
                rapidFloatingActionLayout,
                rapidFloatingActionButton,
                rfaContent
        ).build();

        // Opens the same local database that the rest of the app uses, by name, creating it if it
        // does not yet exist.
        my_db = openOrCreateDatabase("BCApp", MODE_PRIVATE, null);

        // Assigned after the floating button helper is built, which uses this directly; the
        // listeners and adapter use context later.
        context = this;
        top_text = findViewById(R.id.top_text);
        icon_image = findViewById(R.id.icon_image);

        menu_layout = findViewById(R.id.menu_layout);
        menu_button = findViewById(R.id.menu_button);
        menu_view = findViewById(R.id.menu_view);
        content_count_text = findViewById(R.id.content_count_text);

        lwi_recycler = findViewById(R.id.lwi_recycler);
        setButtonClicks();

        // Casting truncates the diagonal, so a 7.9 inch screen counts as 7 and still gets the
        // smaller text; only 8.0 inches or more selects 24.
        if((int)getInches() > 7){
            top_text.setTextSize(24);
        }else{
            top_text.setTextSize(18);
        }

        setStatusBarColor();
        setMenuButton();
        setButtonClicks();
        // "NORMAL" gives the same newest-first order as "DESC".
        getData("NORMAL");
    }

    /**
     * Builds the list for the current categoryId in three nested steps: instructions, then the tag
     * ids linked to each one, then the name of each tag. Only rows whose updateref and deleted are
     * both 0 are read at every level. The sortingKey decides only the ORDER BY clause on addDate:
     * "ASC" is oldest first, while "DESC" and "NORMAL" are both newest first.
     */
    private void getData(String sortingKey){
        workingList = new ArrayList<>();
        Cursor c=null;
        if(sortingKey != null && sortingKey.length() > 0){
            if(sortingKey == "ASC"){
                c = my_db.rawQuery(
                        "SELECT id, title, note, file_url,addDate " +
                        "FROM instructions " +
                        "WHERE updateref = 0 AND deleted = 0 AND category_id = "+ categoryId+"  " +
                        "ORDER BY addDate ASC", null
                );
            }else if(sortingKey == "DESC"){
                c = my_db.rawQuery(
                        "SELECT id, title, note, file_url,addDate " +
                        "FROM instructions " +
                        "WHERE updateref = 0 AND deleted = 0 AND category_id = "+ categoryId +" " +
                        "ORDER BY addDate DESC", null
                );
            }else if (sortingKey == "NORMAL"){
                c = my_db.rawQuery(
                        "SELECT id, title, note, file_url,addDate " +
                        "FROM instructions " +
                        "WHERE updateref = 0 AND deleted = 0 AND category_id = "+ categoryId +" " +
                        "ORDER BY addDate DESC", null
                );
            }
        }

        c.moveToFirst();

        if (c != null && c.getCount() != 0){
            do {
                int id = c.getInt(c.getColumnIndex("id"));
                String title = c.getString(c.getColumnIndex("title"));
                String note = c.getString(c.getColumnIndex("note"));
                String file = c.getString(c.getColumnIndex("file_url"));
                String date = c.getString(c.getColumnIndex("addDate"));
                String relations = "";
                // type = 4 selects the tag links for instructions in the shared tag_relation
                // table; one such query runs for every instruction row.
                Cursor cursor = my_db.rawQuery(
                        "SELECT tagID " +
                                "FROM tag_relation " +
                                "WHERE updateref = 0 AND type = 4 AND relationID = " + id + " AND deleted = 0", null
                );
                cursor.moveToFirst();
                if (cursor != null && cursor.getCount() != 0){
                    do {
                        int tag_id = cursor.getInt(cursor.getColumnIndex("tagID"));
                        // One query per linked tag id; a tag id that has no live row in tags adds
                        // nothing to the string.
                        Cursor c3 = my_db.rawQuery(
                                "SELECT id,name " +
                                        "FROM tags " +
                                        "WHERE updateref = 0 AND deleted = 0 AND id = " + tag_id, null
                        );
                        c3.moveToFirst();
                        if (c3 != null && c3.getCount() != 0){
                            do {
                                String name_tag = c3.getString(c3.getColumnIndex("name"));
                                // Each name is followed by ", " and the trailing separator is cut
                                // afterwards.
                                relations += name_tag + ", ";
                            } while (c3.moveToNext());
                        }
                        c3.close();
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // For tags "A" and "B" the string is "A, B, " (6 chars), and cutting the last two
                // gives "A, B". With no tags it stays empty.
                if (relations.length() > 2){
                    relations = relations.substring(0,relations.length() - 2);
                }

                // The tag names go into the model as one comma-separated string, not as a list.
                LwiModel model = new LwiModel(id, title, note, file, relations, date);
                workingList.add(model);
            } while (c.moveToNext());
        }
        c.close();

        setLwiList();
    }

    private void setLwiList() {
        // Shows the row count followed by the localized "contents found" text, for example "3 "
        // plus that string.
        content_count_text.setText(workingList.size() + " " + getString(R.string.en_activity_contents_found));
        lwi_recycler.setHasFixedSize(true);
        // A new layout manager and adapter are created on every call, so each re-sort replaces the
        // whole list view content.
        layoutManager = new LinearLayoutManager(context);
        lwi_recycler.setLayoutManager(layoutManager);
        lwiAdapter = new LwiAdapter(context, workingList);
        lwi_recycler.setAdapter(lwiAdapter);
    }

    private void setStatusBarColor(){
        // Status bar color change on Android M plus versions
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.webViewGrey));
            // dark status bar icons on the light background
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Returns the screen diagonal in inches, using Pythagoras on the width and height in inches,
     * which are pixels divided by the physical dpi on each axis. For example, 1080 by 1920 pixels
     * at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) is about 4.59.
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
     * Wires the entries of the side menu. Most of them slide the menu out and then open another
     * screen.
     */
    private void setMenuButton() {
        menu_button_home = findViewById(R.id.menu_button_home);
        menu_button_bcmanual = findViewById(R.id.menu_button_bcManual);
        menu_button_localworking = findViewById(R.id.menu_button_localworking);
        menu_button_quiz = findViewById(R.id.menu_button_quiz);
        menu_button_training = findViewById(R.id.menu_button_training);
        menu_button_notifications = findViewById(R.id.menu_button_notifications);
        menu_button_change_pass = findViewById(R.id.menu_button_change_pass);
        menu_button_logout = findViewById(R.id.menu_button_logout);
        menu_button_faq = findViewById(R.id.menu_button_faq);

        menu_button_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, MenuActivity.class);
                startActivity(intent);
            }
        });

        menu_button_bcmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, RealBCManualActivity.class);
                startActivity(intent);
            }
        });

        menu_button_localworking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, LwiCategoryListActivity.class);
                startActivity(intent);
            }
        });

        // Unlike the other entries, this one skips the slide-out animation and finishes this
        // activity, so back navigation does not return here.
        menu_button_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,CategoryListActivity.class);
                startActivity(intent);
                LocalWorkingActiviy.this.finish();
            }
        });

        menu_button_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("whichView","quiz");
                startActivity(intent);
            }
        });

        menu_button_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, TrainingCategoryListActivity.class);
                startActivity(intent);
            }
        });

        // Opens notifications and leaves the menu state as it is.
        menu_button_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NotificationActivity.class);
                startActivity(intent);
            }
        });

        menu_button_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, WebFileView.class);
                intent.putExtra("type","changePass");
                startActivity(intent);
            }
        });

        menu_button_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The log id is stored as a string and parsed to an int for the logout event,
                // which is posted before the keys are removed.
                SharedPreferences sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
                String user_id = sharedPreferences.getString("user_logid","");
                Functions.postToLog(context,
                        "logout",
                        Integer.parseInt(user_id),
                        "logout",
                        Calendar.getInstance().getTimeInMillis() + ""
                );
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Only the five user keys are removed; "user_lang" stays, so the chosen language
                // survives logout.
                editor.remove("user_id");
                editor.remove("user_name");
                editor.remove("user_surname");
                editor.remove("user_email");
                editor.remove("user_logid");
                // apply writes the changes to disk asynchronously, while the in-memory preferences
                // change at once, before LoginActivity starts.
                editor.apply();
                // intent to login activity
                Intent intent = new Intent(context,LoginActivity.class);
                startActivity(intent);
                LocalWorkingActiviy.this.finish();
            }
        });
    }

    /**
     * Makes the menu button toggle the side menu: it slides in from the left when hidden and
     * slides out to the left when shown.
     */
    private void setButtonClicks() {

        // Click to menu layout
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menu_layout.getVisibility() == View.GONE){
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.left_to_right_anim));
                    menu_layout.setVisibility(View.VISIBLE);
                }else{
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                    menu_layout.setVisibility(View.GONE);
                }
                Log.i(TAG, "onClick: clicked");
            }
        });
    }

    // dispatchTouchEvent for the menu button layout
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch event before the views receive it. It hides an open menu when the
        // touch falls outside both the menu panel and the menu button.
        Rect viewRect = new Rect();
        Rect viewRect2 = new Rect();
        menu_view.getGlobalVisibleRect(viewRect);
        menu_button.getGlobalVisibleRect(viewRect2);
        // The button's own area is left out so that its click handler alone toggles the menu,
        // instead of the touch closing it and the click opening it again.
        if (menu_layout.getVisibility() == View.VISIBLE && !viewRect.contains((int) ev.getRawX(), (int) ev.getRawY()) && !viewRect2.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
        }
        // The event is always passed on, so a touch that closes the menu still reaches the view
        // beneath it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // Collapses the label list before reloading; position 0 sorts newest first, position 1
        // oldest first, and any other position uses the default order.
        rapidFloatingActionHelper.toggleContent();
        switch (position){
            case 0:
                getData("DESC");
                break;
            case 1:
                getData("ASC");
                break;
            default:
                getData("NORMAL");
                break;
        }
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        // Clicking an item's icon behaves the same as clicking its label.
        rapidFloatingActionHelper.toggleContent();
        switch (position){
            case 0:
                getData("DESC");
                break;
            case 1:
                getData("ASC");
                break;
            default:
                getData("NORMAL");
                break;
        }
    }
}
