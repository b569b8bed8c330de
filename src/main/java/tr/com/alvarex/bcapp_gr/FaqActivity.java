/*
 * Shows the FAQ entries of one category read from the local SQLite database "BCApp", with each
 * entry's tag names joined into one string. The category id comes from the launching intent, and
 * onCreate sets the locale, builds the views, wires the slide-in menu and the floating sort
 * button, then loads the list. Each sort choice from the floating button calls getData again,
 * which re-queries the database and replaces the list and the adapter through setFaqList. The open
 * database handle is shared by every query and is closed in onDestroy.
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

import tr.com.alvarex.bcapp_gr.adapters.CategoryListAdapter;
import tr.com.alvarex.bcapp_gr.adapters.FaqAdapter;
import tr.com.alvarex.bcapp_gr.model.CategoryListModel;
import tr.com.alvarex.bcapp_gr.model.FaqModel;
import tr.com.alvarex.bcapp_gr.utils.LocaleHelper;
import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

public class FaqActivity extends AppCompatActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener{

    /**
     * Set to this activity in onCreate and used as the Context for intents, animations, the
     * adapter and log posts.
     */
    private Context context;
    /**
     * Opened in onCreate before the first getData call and closed in onDestroy, so it must not be
     * queried after the activity is destroyed.
     */
    private SQLiteDatabase my_db;
    private RecyclerView faq_recycler;
    private FaqAdapter faqAdapter;

    private RecyclerView categoryTypeRecyclerview;
    private CategoryListAdapter categoryListAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.LayoutManager layoutManagerCategoryStyle;

    private RapidFloatingActionLayout rapidFloatingActionLayout;
    private RapidFloatingActionButton rapidFloatingActionButton;
    private RapidFloatingActionHelper rapidFloatingActionHelper;

    private LinearLayout menu_button, menu_view, menu_layout;
    private ImageView icon_image;
    private TextView top_text, content_count_text;
    private LinearLayout menu_button_home,menu_button_bcmanual,menu_button_quiz,menu_button_localworking,
            menu_button_training,menu_button_notifications, menu_button_change_pass, menu_button_logout,
            menu_button_faq;

    /**
     * Assigned first in attachBaseContext and again in onCreate, both times from the "User"
     * preferences file.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Rebuilt from scratch on every getData call, so a re-sort never keeps stale entries.
     */
    private ArrayList<FaqModel> faqList;
    private ArrayList<CategoryListModel> categoryListModels;
    /**
     * Category whose FAQs are listed; it is reused unchanged for every re-sort from the floating
     * menu.
     */
    private int categoryId;
    private String TAG = "tagggFaqActivity";


    /**
     * Runs before onCreate, so the context is wrapped with the stored "user_lang" value before any
     * resource is loaded; with no stored value the empty default is passed to the wrapper.
     */
    protected void attachBaseContext(Context newBase) {
        prefs = newBase.getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref = prefs.getString("user_lang", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, selectedLanguagePref));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getInt returns 0 when "FAQ_CATEGORY_ID" is absent, so a missing key and missing
        // extras both end with category 0.
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            categoryId = extras.getInt("FAQ_CATEGORY_ID");
        }else{
            categoryId = 0;
        }

        prefs = getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs. edit();

        String selectedLanguagePref = prefs.getString("user_lang","");
        // The locale is applied here as well as in attachBaseContext, and before setContentView,
        // so the inflated layout already uses the chosen language.
        if (selectedLanguagePref != null) {
            LocaleHelper.languageChanged(this,selectedLanguagePref);
        }

        setContentView(R.layout.activity_faq);

        //region float menu code
        rapidFloatingActionLayout = findViewById(R.id.fabFaqLayout);
        rapidFloatingActionButton = findViewById(R.id.fabFaqButton);
        // The menu has two label items; their list order sets the position values handled in
        // onRFACItemLabelClick and onRFACItemIconClick.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(this);
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        // Position 0, the "newest" label, which the click handlers map to DESC.
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.en_float_menu_newest))
                .setResId(R.drawable.ic_sorting_icon)
                .setIconNormalColor(Color.DKGRAY)
                .setIconPressedColor(Color.GRAY)
                .setWrapper(0)
        );
        // Position 1, the "oldest" label, which the click handlers map to ASC.
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.en_float_menu_oldest))
                .setResId(R.drawable.ic_sorting_icon)
                .setIconNormalColor(Color.DKGRAY)
                .setIconPressedColor(Color.GRAY)
                .setWrapper(0)
        );

        rfaContent.setItems(items);
        // The helper ties the layout, the button and the label list together; its toggleContent
        // call in the click handlers opens and closes this content.
        rapidFloatingActionHelper = new RapidFloatingActionHelper(
                this,
                rapidFloatingActionLayout,
                rapidFloatingActionButton,
                rfaContent
        ).build();
        //endregion

        my_db = this.openOrCreateDatabase("BCApp", MODE_PRIVATE, null);
        context = this;

        //region define view

        top_text = findViewById(R.id.top_text);
        icon_image = findViewById(R.id.icon_image);

        menu_layout = findViewById(R.id.menu_layout);
        menu_button = findViewById(R.id.menu_button);
        menu_view = findViewById(R.id.menu_view);

        content_count_text = findViewById(R.id.content_count_text);

        faq_recycler = findViewById(R.id.faq_recycler);

        // Must run after menu_button and menu_layout are found above, since the listener it sets
        // reads menu_layout on each click.
        setButtonClicks();
        //endregion

        if((int)getInches()>7){
            // Tablet
            top_text.setTextSize(24);
        }else{
            //Phone
            top_text.setTextSize(18);
        }

        setStatusBarColor();

        // Looks up the menu entry views and attaches their click listeners; called after
        // setContentView because the entries come from this layout.
        setMenuButton();

        // First load uses "NORMAL", which runs the same newest-first query as "DESC".
        getData("NORMAL",categoryId);

    }

    /**
     * Reads the FAQs of one category, attaches a tag string to each, and hands the result to
     * setFaqList. Only rows with updateref = 0 and deleted = 0 are read, both for faqs and for
     * tags. For each FAQ row it queries tag_relation for tag ids of type 2 pointing at that FAQ,
     * then looks up each tag's name, so the number of queries grows with the number of FAQs and
     * tags.
     */
    private void getData(String sort,int categoryId){
        faqList = new ArrayList<>();
        Cursor c = null;
        // "ASC" sorts by addDate oldest first, while "DESC" and "NORMAL" both sort newest first.
        if (sort != null && sort.length() > 0) {
            if (sort == "ASC") {
                c = my_db.rawQuery("SELECT id, question, answer,addDate FROM faqs WHERE updateref = 0 AND deleted = 0  AND  category_id = "+categoryId+" ORDER BY addDate ASC", null);
            } else if (sort == "DESC") {
                c = my_db.rawQuery("SELECT id, question, answer,addDate FROM faqs WHERE updateref = 0 AND deleted = 0  AND  category_id = "+categoryId+" ORDER BY addDate DESC", null);
            } else if (sort == "NORMAL") {
                c = my_db.rawQuery("SELECT id, question, answer,addDate FROM faqs WHERE updateref = 0 AND deleted = 0  AND  category_id = "+categoryId+" ORDER BY addDate DESC", null);
            }
        } else {
            if (sort != null && sort.length() > 0) {
                if (sort == "ASC") {
                    c = my_db.rawQuery("SELECT id, question, answer,addDate FROM faqs WHERE updateref = 0 AND deleted = 0 AND  category_id = "+categoryId+" ORDER BY addDate ASC", null);
                } else if (sort == "DESC") {
                    c = my_db.rawQuery("SELECT id, question, answer,addDate FROM faqs WHERE updateref = 0 AND deleted = 0  AND  category_id = "+categoryId+" ORDER BY addDate DESC", null);
                } else if (sort == "NORMAL") {
                    c = my_db.rawQuery("SELECT id, question, answer,addDate FROM faqs WHERE updateref = 0 AND deleted = 0  AND  category_id = "+categoryId+" ORDER BY addDate DESC", null);
                }
            }
        }

            c.moveToFirst();
            if (c != null && c.getCount() != 0) {
                do {
                    int id = c.getInt(c.getColumnIndex("id"));
                    String title = c.getString(c.getColumnIndex("question"));
                    String note = c.getString(c.getColumnIndex("answer"));
                    String date = c.getString(c.getColumnIndex("addDate"));

                    // Tag names are appended with a trailing ", ", for example "A, " then "A, B,
                    // ".
                    String relations = "";
                    Cursor tag_relation_cursor = my_db.rawQuery("SELECT tagID FROM tag_relation WHERE updateref = 0 AND type = 2 AND relationID = " + id + " AND deleted = 0", null);
                    tag_relation_cursor.moveToFirst();
                    if (tag_relation_cursor != null && tag_relation_cursor.getCount() != 0) {
                        do {
                            int tag_id = tag_relation_cursor.getInt(tag_relation_cursor.getColumnIndex("tagID"));
                            Cursor tag_cursor = my_db.rawQuery("SELECT id,name FROM tags WHERE updateref = 0 AND deleted = 0 AND id = " + tag_id, null);
                            tag_cursor.moveToFirst();
                            if (tag_cursor != null && tag_cursor.getCount() != 0) {
                                do {
                                    String name_tag = tag_cursor.getString(tag_cursor.getColumnIndex("name"));
                                    // A tag id with several matching rows in tags adds each of
                                    // their names.
                                    relations += name_tag + ", ";

                                } while (tag_cursor.moveToNext());
                            }
                            tag_cursor.close();
                        } while (tag_relation_cursor.moveToNext());
                    }
                    tag_relation_cursor.close();
                    // Drops the last ", " so "A, B, " becomes "A, B"; an FAQ with no tags keeps
                    // the empty string.
                    if (relations.length() > 2) {
                        relations = relations.substring(0,relations.length() - 2);
                    }
                    // Each FaqModel holds the id, question, answer, joined tag names and addDate,
                    // in that order.
                    FaqModel faq = new FaqModel(id, title, note, relations,date);
                    faqList.add(faq);

                } while (c.moveToNext());
            }
            c.close();
            // The list is shown only after the cursor is closed, and it holds all matching rows.
            setFaqList();
    }

    /**
     * Puts the count, for example "3 " followed by the found-contents string, and attaches a new
     * layout manager and a new FaqAdapter over faqList. Each call replaces the previous adapter,
     * which is how a re-sort shows up on screen.
     */
    private void setFaqList() {
        String item = getString(R.string.en_activity_contents_found);
        content_count_text.setText(faqList.size()+" "+item);

        // Marks the RecyclerView's own size as fixed, so changes in the adapter's content do not
        // make it resize itself.
        faq_recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        faq_recycler.setLayoutManager(layoutManager);
        faqAdapter = new FaqAdapter(faqList, context);
        faq_recycler.setAdapter(faqAdapter);
    }

    /**
     * On API 23 and above, sets the status bar to the webViewGrey colour and turns on dark status
     * bar icons; older versions keep the default status bar.
     */
    private void setStatusBarColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.webViewGrey));
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark icons, which keeps them readable on the
            // light bar colour set above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    /**
     * Gives the diagonal in inches from pixel counts and physical dpi. For example 1080 by 1920
     * pixels at 420 dpi both ways gives 2.571 and 4.571 inches, and sqrt(6.61 + 20.90) is about
     * 5.25. In onCreate the result is cast to int before the "> 7" test, so 7.9 truncates to 7 and
     * gets the phone size of 18, and only 8.0 or more gets the tablet size of 24.
     */
    private double getInches() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels; // Finds Screen Data Width
        int heightPixels = dm.heightPixels; // Finds Screen Data Height

        double x = (double) widthPixels / dm.xdpi; // Gives x
        double y = (double) heightPixels / dm.ydpi; // Gives y

        double x_in_2 = Math.pow(x, 2);
        double y_in_2 = Math.pow(y, 2);

        return Math.sqrt(x_in_2 + y_in_2); // Calculates screen Size in inches
    }


    /**
     * Most entries slide the menu out with the right-to-left animation, hide it, and start another
     * screen, leaving this activity on the back stack.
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

                Intent i = new Intent(context,MenuActivity.class);
                startActivity(i);
            }
        });

        menu_button_bcmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);

                Intent i = new Intent(context,RealBCManualActivity.class);
                startActivity(i);
            }
        });
        menu_button_localworking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent i = new Intent(context,LwiCategoryListActivity.class);
                startActivity(i);
            }
        });

        // The FAQ entry goes back to the category list and finishes this screen instead of
        // stacking a second FAQ view.
        menu_button_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,CategoryListActivity.class);
                startActivity(i);
                finish();
            }
        });

        menu_button_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent i = new Intent(context,WebViewActivity.class);
                i.putExtra("whichView","quiz");
                startActivity(i);
            }
        });
        menu_button_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);

                Intent i = new Intent(context, TrainingCategoryListActivity.class);
                startActivity(i);
            }
        });

        // Unlike most entries, this one starts its screen without hiding the menu first.
        menu_button_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,NotificationActivity.class);
                startActivity(i);
            }
        });

        menu_button_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);

                Intent i = new Intent(context,WebFileView.class);
                i.putExtra("type", "changePass");
                startActivity(i);
            }
        });
        // Logs the logout, clears the stored user fields, opens the login screen and finishes this
        // activity.
        menu_button_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = getSharedPreferences("User", MODE_PRIVATE);
                String user_id = prefs.getString("user_logid", "");
                // Integer.parseInt throws NumberFormatException when "user_logid" is missing,
                // because the default is an empty string.
                Functions.postToLog(context, "logout", Integer.parseInt(user_id), "logout", "" + Calendar.getInstance().getTimeInMillis());

                SharedPreferences.Editor editor = prefs.edit();

                // Only these five keys are removed, so "user_lang" stays and the next screens keep
                // the chosen language.
                editor.remove("user_id");
                editor.remove("user_name");
                editor.remove("user_surname");
                editor.remove("user_email");
                editor.remove("user_logid");
                editor.apply();

                Intent i = new Intent(context, LoginActivity.class);
                startActivity(i);

                finish();
            }
        });
    }

    /**
     * The menu button toggles the slide-in menu: it opens with the left-to-right animation when
     * hidden and closes with the right-to-left one otherwise.
     */
    private void setButtonClicks() {
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(menu_layout.getVisibility() == View.GONE) {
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

    /**
     * Sees every touch before the child views do. While the menu is open, a touch outside both the
     * menu panel and the menu button closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)   {
        Rect dialogBounds = new Rect();
        Rect menuButtonRect = new Rect();

        // Both rectangles are in screen coordinates, which is why they are compared with getRawX
        // and getRawY and not with view-relative positions.
        menu_view.getGlobalVisibleRect(dialogBounds);
        menu_button.getGlobalVisibleRect(menuButtonRect);

        // This runs for every touch action, not only the first press, so a drag that ends outside
        // the menu also closes it.
        if(menu_layout.getVisibility() == View.VISIBLE) {
            if (!dialogBounds.contains((int) ev.getRawX(), (int) ev.getRawY()) &&
                    !menuButtonRect.contains((int) ev.getRawX(), (int) ev.getRawY())) { //A tap outside the menu and its button closes the menu
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
            }
        }
        // The event is always passed on, so the touch that closes the menu still reaches the view
        // under it.
        return super.dispatchTouchEvent(ev) ;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Posts a "faqs" view log each time the screen comes to the front, including returns from
        // other screens, not only on first creation.
        Functions.postToLog(context, "faqs", 0, "view", "" + Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed here because every query in getData uses this one handle for the activity's whole
        // life.
        my_db.close();
    }


    /**
     * Collapses the floating menu, then reloads the list in the order for the chosen label.
     */
    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        rapidFloatingActionHelper.toggleContent();

        // Position 0 is the "newest" label and position 1 the "oldest" label, following the order
        // the items were added in onCreate.
        switch (position) {
            case 0:
                //region latest
                getData("DESC",categoryId);
                //endregion latest
                break;

            case 1:
                //region sort
                getData("ASC",categoryId);
                //endregion sort
                break;

            // Any other position falls back to "NORMAL", which is newest first.
            default:
                getData("NORMAL",categoryId);
        }
    }

    /**
     * Tapping an item's icon acts the same as tapping its label: it collapses the menu and reloads
     * with the same position-to-order mapping.
     */
    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        rapidFloatingActionHelper.toggleContent();

        switch (position) {
            case 0:
                //region latest
                getData("DESC",categoryId);
                //endregion latest
                break;

            case 1:
                //region sort
                getData("ASC",categoryId);
                //endregion sort
                break;

            default:
                getData("NORMAL",categoryId);
        }
    }
}
