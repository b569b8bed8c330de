/*
 * Runs a multi-row search over the local SQLite database "BCApp" and lists matches from four
 * content tables: bcmanual, faqs, trainings and instructions. Each row entered through
 * InfinityAddAdapter has a search text and a first spinner value that decides whether title text,
 * tags or both are matched. It also has a second spinner value that gives the connector to the
 * next row. createSearchSQL turns the rows into one WHERE fragment per table, searchWithSQL runs
 * them as a single UNION query and gathers each result's tag names, and loadSearchListToTable
 * shows the list with a count. The activity also drives a slide-in side menu, applies the stored
 * language and logs visits, searches and logout.
 */
package tr.com.alvarex.bcapp_gr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import tr.com.alvarex.bcapp_gr.adapters.InfinityAddAdapter;
import tr.com.alvarex.bcapp_gr.adapters.SearchResultAdapter;
import tr.com.alvarex.bcapp_gr.model.AddedModel;
import tr.com.alvarex.bcapp_gr.model.SearchModel;
import tr.com.alvarex.bcapp_gr.utils.LocaleHelper;
import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

public class GeneralSearcActivity extends AppCompatActivity {

    /**
     * Log tag used by searchWithSQL when it accepts a bcmanual row.
     */
    private String TAG = "tagggGeneralSearchActivity";
    private LinearLayout menu_button;
    private LinearLayout menu_button_home, menu_button_bcmanual, menu_button_localworking, menu_button_quiz, menu_button_training,
            menu_button_faq, menu_button_notifications, menu_button_change_pass, menu_button_logout;
    /**
     * result_recycler lists the search results, while recyclerView holds the editable search rows
     * built in setInfinityCycle.
     */
    private RecyclerView result_recycler;
    private RecyclerView recyclerView;
    /**
     * Reused for both recyclers: setInfinityCycle and loadSearchListToTable each assign a new
     * LinearLayoutManager before setting it.
     */
    private RecyclerView.LayoutManager layoutManager;
    private InfinityAddAdapter infinityAddAdapter;
    private ArrayList<AddedModel> arrayList;
    private SQLiteDatabase my_db;
    private LinearLayout menu_layout;
    private LinearLayout menu_view;
    private Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private Button search;
    private Button clear;
    private TextView content_count_text;
    /**
     * Indexed by a row's second spinner value to get the SQL word that joins it to the next row: 1
     * gives AND, 2 gives OR.
     */
    private String[] conjuction = {"-", "AND", "OR"};
    /**
     * Rows of the last search, rebuilt on every searchWithSQL call and handed to a new
     * SearchResultAdapter.
     */
    private ArrayList<SearchModel> searchList;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Search text passed in by the caller's "searchText" extra. It seeds the first row and, when
     * not empty, triggers an immediate search. The Clear button resets it to "".
     */
    private String first_search_text = "";
    private TextView top_text;
    /**
     * Section titles with an empty entry at index 0, so each title's index equals its own
     * two-digit number. createSearchSQL collects matching indexes as toptitle values. The list is
     * set only when a language preference string was read.
     */
    private ArrayList<String> menuSections;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the stored "user_lang" is read here to wrap
        // the base context and have resources resolve in that language from the start.
        prefs = newBase.getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref = prefs.getString("user_lang", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, selectedLanguagePref));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preferences are read again because onCreate also needs the language for LocaleHelper
        // and for the section titles. This must happen before super.onCreate and setContentView
        // inflate the layout.
        prefs = getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref = prefs.getString("user_lang", "");
        if (selectedLanguagePref != null) {
            LocaleHelper.languageChanged(this, selectedLanguagePref);

            // Both branches fill menuSections with the same titles; only their indexes and text
            // are used, matched against the search text.
            if (selectedLanguagePref.equals("el")) {
                String[] sectionTitles = {
                        "",
                        "01 Introduction",
                        "02 What you need to know",
                        "03 How we interact with our Key Stakeholders",
                        "04 Conflicts of interest",
                        "05 Raising concerns and whom to contact",
                        "06 Glossary of definitions",
                        "07 Collaborative working",
                        "08 Communications through multi-media",
                        "09 Consultancy engagements",
                        "10 Gifts, patient support and other items",
                        "11 Hospitality",
                        "12 Meetings: Gilead organised, Third Party and collaborative",
                        "13 Speaker engagements",
                        "14 Standards of Promotional materials",
                        "15 Types of funding",
                        "16 Advisory boards",
                        "17 Clinical studies",
                        "18 Coalitions",
                        "19 Conference sponsorships and related activities",
                        "20 Corporate sponsorships and related activities",
                        "21 Data publication support",
                        "22 Detailing",
                        "23 Disease awareness campaigns",
                        "24 Donations",
                        "25 Grants",
                        "26 Individual support to HCPs",
                        "27 Market research",
                        "28 Medical education activities",
                        "29 Medical scientist visits",
                        "30 Patient assistance programmes",
                        "31 Pricing and reimbursement discussions and assessments",
                        "32 Screening and linkage to care – the provision of test kits and other consumables",
                        "33 Speaker programmes"
                }; //Define array of menu section titles.
                menuSections = new ArrayList<String>(Arrays.asList(sectionTitles)); //ArrayList menuSections will contain given values.

            } else {
                String[] sectionTitles = {
                        "",
                        "01 Introduction",
                        "02 What you need to know",
                        "03 How we interact with our Key Stakeholders",
                        "04 Conflicts of interest",
                        "05 Raising concerns and whom to contact",
                        "06 Glossary of definitions",
                        "07 Collaborative working",
                        "08 Communications through multi-media",
                        "09 Consultancy engagements",
                        "10 Gifts, patient support and other items",
                        "11 Hospitality",
                        "12 Meetings: Gilead organised, Third Party and collaborative",
                        "13 Speaker engagements",
                        "14 Standards of Promotional materials",
                        "15 Types of funding",
                        "16 Advisory boards",
                        "17 Clinical studies",
                        "18 Coalitions",
                        "19 Conference sponsorships and related activities",
                        "20 Corporate sponsorships and related activities",
                        "21 Data publication support",
                        "22 Detailing",
                        "23 Disease awareness campaigns",
                        "24 Donations",
                        "25 Grants",
                        "26 Individual support to HCPs",
                        "27 Market research",
                        "28 Medical education activities",
                        "29 Medical scientist visits",
                        "30 Patient assistance programmes",
                        "31 Pricing and reimbursement discussions and assessments",
                        "32 Screening and linkage to care – the provision of test kits and other consumables",
                        "33 Speaker programmes"
                }; //Define array of menu section titles.
                menuSections = new ArrayList<String>(Arrays.asList(sectionTitles)); //ArrayList menuSections will contain given values.

            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_searc);
        context = this;
        top_text = findViewById(R.id.top_text);
        menu_layout = findViewById(R.id.menu_layout);
        menu_button = findViewById(R.id.menu_button);
        menu_view = findViewById(R.id.menu_view);
        recyclerView = findViewById(R.id.recycler_view);
        result_recycler = findViewById(R.id.result_recycler);
        search = findViewById(R.id.search);
        content_count_text = findViewById(R.id.content_count_text);
        clear = findViewById(R.id.clear);
        // Opened here and kept for the activity's lifetime. It is shared with SearchResultAdapter
        // and closed in onDestroy.
        my_db = openOrCreateDatabase("BCApp", MODE_PRIVATE, null);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            first_search_text = extras.getString("searchText");
        }
        // setInfinityCycle may search at once when first_search_text is set, which needs
        // result_recycler, content_count_text and my_db assigned above. The click listeners are
        // attached after that first search.
        setInfinityCycle();
        setButtonClicks();
        setMenuButton();
        // getInches is cast to int before the test, so a 7.9-inch diagonal gives 7 and keeps the
        // 18 size. A screen needs at least an 8-inch diagonal for the 24 size.
        if ((int) getInches() > 7) {
            top_text.setTextSize(24);
        } else {
            top_text.setTextSize(18);
        }
        setStatusBarColor();
    }

    /**
     * To set added search item container
     */
    private void setInfinityCycle() {
        // Creates a fresh list holding one row with the initial text and both spinner values at 0.
        // Because the Clear button calls this method again, the form goes back to a single row
        // each time. The rows are then read back through InfinityAddAdapter.getDataList, the same
        // source the search button uses, and are searched only when initial text exists.
        arrayList = new ArrayList<>();
        AddedModel addedModel = new AddedModel(0, first_search_text, 0);
        arrayList.add(addedModel);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        infinityAddAdapter = new InfinityAddAdapter(arrayList, context);
        recyclerView.setAdapter(infinityAddAdapter);
        ArrayList<AddedModel> list = InfinityAddAdapter.getDataList();
        if (!first_search_text.equals("")) {
            createSearchSQL(list);
        }
    }

    /**
     * To Check Touch Event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Screen-space bounds of the menu panel and the menu button, compared below with the raw
        // touch coordinates, which are also in screen space.
        Rect outRect = new Rect();
        Rect outRectBtn = new Rect();
        menu_view.getGlobalVisibleRect(outRect);
        menu_button.getGlobalVisibleRect(outRectBtn);
        // A touch outside both the open menu panel and the menu button closes the menu. The button
        // is excluded because its own click listener toggles the menu; closing here first would
        // make that listener see GONE and open it again. The event is always passed on to super,
        // so the touched view still receives it.
        if (menu_layout.getVisibility() == View.VISIBLE && !outRect.contains((int) ev.getRawX(), (int) ev.getRawY()) && !outRectBtn.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
            menu_layout.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * To Control Menu Button
     */
    private void setMenuButton() {
        // Each entry opens its screen and leaves this activity on the back stack, except FAQ and
        // logout, which also finish it. Home, manual, local working, quiz, training and change
        // password hide the menu with the right-to-left animation first; FAQ and notifications do
        // not.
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
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, MenuActivity.class);
                startActivity(intent);
            }
        });
        menu_button_bcmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, RealBCManualActivity.class);
                startActivity(intent);

            }
        });

        menu_button_localworking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, LwiCategoryListActivity.class);
                startActivity(intent);
            }
        });
        menu_button_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        menu_button_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, WebViewActivity.class);
                // WebViewActivity learns which content to show from the "whichView" extra. The
                // change password entry below passes "type" to WebFileView in the same way.
                intent.putExtra("whichView", "quiz");
                startActivity(intent);
            }
        });
        menu_button_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, TrainingCategoryListActivity.class);
                startActivity(intent);
            }
        });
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
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, WebFileView.class);
                intent.putExtra("type", "changePass");
                startActivity(intent);
            }
        });
        menu_button_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the logout with the stored "user_logid" parsed as an int. It then removes
                // the stored user keys with apply, which writes them asynchronously, and opens
                // LoginActivity. finish keeps the back button from returning here.
                SharedPreferences pref = getSharedPreferences("User", Context.MODE_PRIVATE);
                String user_id = pref.getString("user_logid", "");
                Functions.postToLog(context, "logout", Integer.parseInt(user_id), "logout", "" + Calendar.getInstance().getTimeInMillis());
                SharedPreferences.Editor editor = pref.edit();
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
    }

    /**
     * To Set Push Buttons
     */
    private void setButtonClicks() {
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard so it does not cover the menu, then toggles the menu
                // with the matching slide animation based on its current visibility.
                Functions.closeKeyboard(GeneralSearcActivity.this, menu_button);
                if (menu_layout.getVisibility() == View.GONE) {
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_anim));
                    menu_layout.setVisibility(View.VISIBLE);
                } else {
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                    menu_layout.setVisibility(View.GONE);
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current rows, including text typed since the last search, through the
                // adapter's static list instead of the arrayList field.
                ArrayList<AddedModel> list = InfinityAddAdapter.getDataList();
                createSearchSQL(list);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying first_search_text before rebuilding keeps setInfinityCycle from running
                // the original search again.
                first_search_text = "";
                setInfinityCycle();
            }
        });
    }

    /**
     * To Create SearchSQL
     *
     * @param list is text and criterion list which input by user
     */
    private void createSearchSQL(ArrayList<AddedModel> list) {
        // One condition per table: 1 is bcmanual, 2 is faqs, 3 is trainings and 4 is instructions.
        // These match the tableType values in searchWithSQL and the type column of tag_relation.
        String whereSQL1 = "";
        String whereSQL2 = "";
        String whereSQL3 = "";
        String whereSQL4 = "";
        String topTitleArray = "";
        String topTitleArray1;

        for (int i = 0; i < list.size(); i++) {
            // Cleared for every row, so after the loop the toptitle clause uses only the section
            // matches of the last row. A last row with empty text leaves it empty.
            topTitleArray = "";
            String wQuest1 = "";
            String wQuest2 = "";
            String wQuest3 = "";
            String wQuest4 = "";
            int type = list.get(i).getFirst_spinner_value();
            String question = list.get(i).getSearch_text();
            String qType = "";
            // The connector comes from the row before, whose second spinner value says how it
            // joins to this one. Row 0 has no connector.
            if (i > 0) {
                qType = conjuction[list.get(i - 1).getSecond_spinner_value()];
                Log.e("Q TYPE", qType);
            }
            // Rows with empty text are skipped entirely and add nothing to any condition,
            // including the toptitle list.
            if (!question.isEmpty()) {
                // Quotes are doubled so the text stays inside the SQL string literals
                String escapedQuestion = question.replace("'", "''");
                // Each row that is searched is logged with its type shifted up by one.
                Functions.postToSearchLog(context, type + 1, question, 0, 2, "" + Calendar.getInstance().getTimeInMillis());
                // Type 0 matches title text or tags, type 1 matches title text only and type 2
                // matches tags only. Any other value leaves every wQuest empty.
                switch (type) {
                    case 0:
                        wQuest1 = "title LIKE '%" + escapedQuestion + "%'";
                        wQuest2 = "title LIKE '%" + escapedQuestion + "%'";
                        wQuest3 = "title LIKE '%" + escapedQuestion + "%'";
                        wQuest4 = "title LIKE '%" + escapedQuestion + "%'";

                        // Case-insensitive substring match against the section titles, using the
                        // raw question rather than the escaped one. Index 0 is empty, so it never
                        // matches non-empty text. For "grant", only "25 Grants" matches, which
                        // gives "25,".
                        for (int a = 0; a < menuSections.size(); a++) {
                            if (menuSections.get(a).toLowerCase().contains(question.toLowerCase())) {
                                topTitleArray = topTitleArray + a + ",";
                            }
                        }
                        // Tag lookup by name. Every query here keeps the deleted=0 and updateref=0
                        // filters, so only live rows take part.
                        Cursor tagCursor = my_db.rawQuery("SELECT * FROM tags WHERE name LIKE '%" + escapedQuestion + "%' AND deleted=0 AND updateref=0", null);
                        String idList = "";
                        tagCursor.moveToFirst();
                        // Ids are gathered only when the query returned rows. The same
                        // gather-then-trim pattern repeats for every lookup below.
                        if ((tagCursor != null) && (tagCursor.getCount() != 0)) {
                            do {
                                int bcId = tagCursor.getInt(tagCursor.getColumnIndex("id"));
                                idList += bcId + ",";
                            } while (tagCursor.moveToNext());
                        }
                        tagCursor.close();
                        if (!idList.isEmpty()) {
                            // Drops the trailing comma, so "3,7," becomes "3,7" for the IN list.
                            idList = idList.substring(0, idList.length() - 1);
                            // Finds the tagged items of each table in turn. Type 1 to 4 in
                            // tag_relation gives the relationID values for the matching table, and
                            // each non-empty list is added to that table's title condition with
                            // OR. A table with no tagged match keeps only its title condition.
                            String queryString = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 1 AND tagID IN (" + idList +")";
                            Cursor c = my_db.rawQuery(queryString, null);
                            String bcList = "";
                            c.moveToFirst();
                            if ((c != null) && (c.getCount() != 0)) {
                                do {
                                    int bcId = c.getInt(c.getColumnIndex("relationID"));
                                    bcList += bcId + ",";
                                } while (c.moveToNext());
                            }
                            c.close();
                            if (!bcList.isEmpty()) {
                                bcList = bcList.substring(0, bcList.length() - 1);
                                wQuest1 += " OR id IN (" + bcList + ")  ";
                            }
                            String queryString2 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 2 AND tagID IN (" + idList + ")";
                            Cursor c2 = my_db.rawQuery(queryString2, null);
                            String bcList2 = "";
                            c2.moveToFirst();
                            if ((c2 != null) && (c2.getCount() != 0)) {
                                do {
                                    int bcId2 = c2.getInt(c2.getColumnIndex("relationID"));
                                    bcList2 += bcId2 + ",";
                                } while (c2.moveToNext());
                            }
                            c2.close();
                            if (!bcList2.isEmpty()) {
                                bcList2 = bcList2.substring(0, bcList2.length() - 1);
                                wQuest2 += " OR id IN (" + bcList2 + ")  ";
                            }
                            String queryString3 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 3 AND tagID IN (" + idList + ")";
                            Cursor c3 = my_db.rawQuery(queryString3, null);
                            String bcList3 = "";
                            c3.moveToFirst();
                            if ((c3 != null) && (c3.getCount() != 0)) {
                                do {
                                    int bcId3 = c3.getInt(c3.getColumnIndex("relationID"));
                                    bcList3 += bcId3 + ",";
                                } while (c3.moveToNext());
                            }
                            c3.close();
                            if (!bcList3.isEmpty()) {
                                bcList3 = bcList3.substring(0, bcList3.length() - 1);
                                wQuest3 += " OR id IN (" + bcList3 + ")  ";
                            }
                            String queryString4 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 4 AND tagID IN (" + idList + ")";
                            Cursor c4 = my_db.rawQuery(queryString4, null);
                            String bcList4 = "";
                            c4.moveToFirst();
                            if ((c4 != null) && (c4.getCount() != 0)) {
                                do {
                                    int bcId4 = c4.getInt(c4.getColumnIndex("relationID"));
                                    bcList4 += bcId4 + ",";
                                } while (c4.moveToNext());
                            }
                            c4.close();
                            if (!bcList4.isEmpty()) {
                                bcList4 = bcList4.substring(0, bcList4.length() - 1);
                                wQuest4 += " OR id IN (" + bcList4 + ")  ";
                            }
                        }
                        // The parentheses keep "title LIKE ... OR id IN (...)" together once this
                        // row is joined to others with AND.
                        wQuest1 = "(" + wQuest1 + ")";
                        wQuest2 = "(" + wQuest2 + ")";
                        wQuest3 = "(" + wQuest3 + ")";
                        wQuest4 = "(" + wQuest4 + ")";
                        break;
                    case 1:
                        wQuest1 = "title LIKE '%" + escapedQuestion + "%'";
                        wQuest2 = "title LIKE '%" + escapedQuestion + "%'";
                        wQuest3 = "title LIKE '%" + escapedQuestion + "%'";
                        wQuest4 = "title LIKE '%" + escapedQuestion + "%'";

                        // Same section matching as type 0, so a title-only row can also match
                        // whole manual sections.
                        for (int a = 0; a < menuSections.size(); a++) {
                            if (menuSections.get(a).toLowerCase().contains(question.toLowerCase())) {
                                topTitleArray = topTitleArray + a + ",";
                            }
                        }
                        break;
                    case 2:
                        // Tag-only search. The wQuest values start empty here, so each table gets
                        // just an id IN condition.
                        Cursor c = my_db.rawQuery("SELECT * FROM tags WHERE name LIKE '%" + escapedQuestion + "%' AND deleted=0 AND updateref=0", null);
                        String tagList = "";
                        c.moveToFirst();
                        if ((c != null) && (c.getCount() != 0)) {
                            do {
                                int bcId = c.getInt(c.getColumnIndex("id"));
                                tagList += bcId + ",";
                            } while (c.moveToNext());
                        }
                        c.close();
                        if (!tagList.isEmpty()) {
                            tagList = tagList.substring(0, tagList.length() - 1);
                            String queryString = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 1 AND tagID IN (" + tagList +")";
                            Cursor c1 = my_db.rawQuery(queryString, null);
                            String bcList = "";
                            c1.moveToFirst();
                            if ((c1 != null) && (c1.getCount() != 0)) {
                                do {
                                    int bcId = c1.getInt(c1.getColumnIndex("relationID"));
                                    bcList += bcId + ",";
                                } while (c1.moveToNext());
                            }
                            c1.close();
                            if (!bcList.isEmpty()) {
                                bcList = bcList.substring(0, bcList.length() - 1);
                                wQuest1 += " id IN (" + bcList + ")  ";
                            }else{
                                wQuest1 += " id IN (0)";
                            }
                            String queryString2 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 2 AND tagID IN (" + tagList + ")";
                            Cursor c2 = my_db.rawQuery(queryString2, null);
                            String bcList2 = "";
                            c2.moveToFirst();
                            if ((c2 != null) && (c2.getCount() != 0)) {
                                do {
                                    int bcId2 = c2.getInt(c2.getColumnIndex("relationID"));
                                    bcList2 += bcId2 + ",";
                                } while (c2.moveToNext());
                            }
                            c2.close();
                            if (!bcList2.isEmpty()) {
                                bcList2 = bcList2.substring(0, bcList2.length() - 1);
                                wQuest2 += " id IN (" + bcList2 + ")  ";
                            }else{
                                wQuest2 += " id IN (0)";
                            }
                            String queryString3 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 3 AND tagID IN (" + tagList + ")";
                            Cursor c3 = my_db.rawQuery(queryString3, null);
                            String bcList3 = "";
                            c3.moveToFirst();
                            if ((c3 != null) && (c3.getCount() != 0)) {
                                do {
                                    int bcId3 = c3.getInt(c3.getColumnIndex("relationID"));
                                    bcList3 += bcId3 + ",";
                                } while (c3.moveToNext());
                            }
                            c3.close();
                            if (!bcList3.isEmpty()) {
                                bcList3 = bcList3.substring(0, bcList3.length() - 1);
                                wQuest3 += " id IN (" + bcList3 + ")  ";
                            }else{
                                wQuest3 += " id IN (0)";
                            }
                            String queryString4 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 4 AND tagID IN (" + tagList + ")";
                            Cursor c4 = my_db.rawQuery(queryString4, null);
                            String bcList4 = "";
                            c4.moveToFirst();
                            if ((c4 != null) && (c4.getCount() != 0)) {
                                do {
                                    int bcId4 = c4.getInt(c4.getColumnIndex("relationID"));
                                    bcList4 += bcId4 + ",";
                                } while (c4.moveToNext());
                            }
                            c4.close();
                            if (!bcList4.isEmpty()) {
                                bcList4 = bcList4.substring(0, bcList4.length() - 1);
                                wQuest4 += " id IN (" + bcList4 + ")  ";
                            }else{
                                wQuest4 += " id IN (0)";
                            }
                        } else {
                            // No tag has that name: each table matches id 0 alone, so nothing.
                            wQuest1 = wQuest2 = wQuest3 = wQuest4 = "id IN (0)";
                        }
                        break;
                }
                // Joining rows A, B and C with OR and then AND gives "A OR B" after the second row
                // and "(A OR B) AND C" after the third. Wrapping from the third row on keeps the
                // order in which the rows were entered. Rows before the first one with text add
                // nothing, so that row starts the condition without a connector.
                if (whereSQL1.isEmpty()) {
                    whereSQL1 = wQuest1;
                    whereSQL2 = wQuest2;
                    whereSQL3 = wQuest3;
                    whereSQL4 = wQuest4;
                } else {
                    if (i == 1) {
                        whereSQL1 += " " + qType + " " + wQuest1;
                        whereSQL2 += " " + qType + " " + wQuest2;
                        whereSQL3 += " " + qType + " " + wQuest3;
                        whereSQL4 += " " + qType + " " + wQuest4;
                    } else {
                        // Example with three type 1 rows joined by AND and then OR: the result is
                        // "(title LIKE '%a%' AND title LIKE '%b%') OR title LIKE '%c%'". Type 0
                        // rows add their own parentheses around each row.
                        whereSQL1 = "(" + whereSQL1 + ") " + qType + " " + wQuest1;
                        whereSQL2 = "(" + whereSQL2 + ") " + qType + " " + wQuest2;
                        whereSQL3 = "(" + whereSQL3 + ") " + qType + " " + wQuest3;
                        whereSQL4 = "(" + whereSQL4 + ") " + qType + " " + wQuest4;
                    }
                }
            }
        }
        // Each fragment begins with " AND (" because searchWithSQL appends it right after its own
        // deleted, updateref and language filters. The outer parentheses stop a user OR from
        // bypassing those filters. An empty fragment adds no filter, so searching with no text at
        // all lists every live row.
        if (!whereSQL1.isEmpty()) {
            if (topTitleArray.equals("")) {
                whereSQL1 = " AND (" + whereSQL1 + ")";
            } else {
                topTitleArray1 = topTitleArray.substring(0, topTitleArray.length() - 1);
                // Only bcmanual gets the section clause: an entry also matches when its toptitle
                // is one of the sections found. Tracing "grant" gives " AND ((...) OR (toptitle IN
                // (25)))".
                whereSQL1 = " AND ((" + whereSQL1 + ") OR (toptitle IN (" + topTitleArray1 + ")))";
            }
        }
        if (!whereSQL2.isEmpty()) {
            whereSQL2 = " AND (" + whereSQL2 + ")";
        }
        if (!whereSQL3.isEmpty()) {
            whereSQL3 = " AND (" + whereSQL3 + ")";
        }
        if (!whereSQL4.isEmpty()) {
            whereSQL4 = " AND (" + whereSQL4 + ")";
        }
        searchWithSQL(whereSQL1, whereSQL2, whereSQL3, whereSQL4);
    }

    /**
     * To executes the search statement parameter of SearchSQL
     *
     * @param whereSQL1 condition for BC Manual
     * @param whereSQL2 condition for Q&A
     * @param whereSQL3 condition for training
     * @param whereSQL4 condition for instructions
     */
    private void searchWithSQL(String whereSQL1, String whereSQL2, String whereSQL3, String whereSQL4) {
        searchList = new ArrayList<>();
        // A stored "el" preference selects "gr" rows of bcmanual; any other value selects "en".
        // The other three tables are not filtered by language.
        String lang = "en";
        if (prefs.getString("user_lang", "").equals("el")) {
            lang = "gr";
        }
        // The four SELECTs return the same six columns, using '1' to '4' as tableType and '' as
        // file_url where a table has none, so UNION can combine them. UNION also drops identical
        // rows, and ORDER BY sorts the whole union newest first by addDate.
        String sql = "SELECT id,title,content,'1' as tableType, '' as file_url, addDate  FROM bcmanual WHERE deleted=0 AND updateref = 0  AND language= \"" + lang + "\" " + whereSQL1;
        sql += " UNION SELECT id,question as title,answer as content,'2' as tableType, '' as file_url, addDate FROM faqs WHERE deleted=0 AND updateref = 0 " + whereSQL2;
        sql += " UNION SELECT id,title,note as content,'3' as tableType, file_url, addDate FROM trainings WHERE deleted=0 AND updateref = 0  " + whereSQL3;
        sql += " UNION SELECT id,title,note as content,'4' as tableType, file_url, addDate FROM instructions WHERE deleted=0 AND updateref = 0 " + whereSQL4;
        sql += " ORDER BY addDate DESC";
        Cursor c = my_db.rawQuery(sql, null);
        c.moveToFirst();
        if ((c != null) && (c.getCount() != 0)) {
            do {
                int id = c.getInt(c.getColumnIndex("id"));
                String title = c.getString(c.getColumnIndex("title"));
                String content = c.getString(c.getColumnIndex("content"));
                // tableType is a text literal in the query and is read as an int, which gives 1 to
                // 4.
                int tableType = c.getInt(c.getColumnIndex("tableType"));
                String file = c.getString(c.getColumnIndex("file_url"));
                String relations = "";
                // For each result, looks up its tag ids in tag_relation using the same type
                // number, then fetches each tag's name by id, one query per tag.
                Cursor c1 = my_db.rawQuery("SELECT tagID FROM tag_relation WHERE updateref = 0 AND type = " + tableType + " AND relationID = " + id + " AND deleted = 0", null);
                c1.moveToFirst();
                if ((c1 != null) && (c1.getCount() != 0)) {
                    do {
                        int tagID = c1.getInt(c1.getColumnIndex("tagID"));
                        Cursor c2 = my_db.rawQuery("SELECT id,name FROM tags WHERE updateref = 0 AND deleted = 0 AND id = " + tagID, null);
                        c2.moveToFirst();
                        if ((c2 != null) && (c2.getCount() != 0)) {
                            do {
                                relations += c2.getString(c2.getColumnIndex("name")) + ", ";
                            } while (c2.moveToNext());
                        }
                        c2.close();
                    } while (c1.moveToNext());
                }
                c1.close();
                // Removes the final ", " separator: tags "A" and "B" build "A, B, " and end as "A,
                // B".
                if (relations.length() != 0) {
                    relations = relations.substring(0, relations.length() - 2);
                }
                SearchModel searchModel = new SearchModel(id, title, content, tableType, file, relations);
                // bcmanual rows are kept only when their content is not empty; rows from the other
                // three tables are always kept.
                if (tableType != 1) {
                    searchList.add(searchModel);
                } else {
                    if (!content.equals("")) {
                        Log.i(TAG, "searchWithSQL: ++++" + title + "----" + content);
                        searchList.add(searchModel);
                    }
                }
            } while (c.moveToNext());
        }
        c.close();
        loadSearchListToTable();
    }

    /**
     * To Set The Result
     */
    private void loadSearchListToTable() {
        // Shows the count of kept rows. This can be fewer than the query returned because of the
        // empty-content check above.
        content_count_text.setText(" " + searchList.size() + " " + getString(R.string.en_activity_contents_found));
        result_recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        result_recycler.setLayoutManager(layoutManager);
        // A new adapter is built for each search rather than updating the old one. It is also
        // given my_db.
        searchResultAdapter = new SearchResultAdapter(searchList, context, my_db);
        result_recycler.setAdapter(searchResultAdapter);
    }

    /**
     * To Get Inch Size of Screen
     */
    private double getInches() {
        // Computes the diagonal from the pixel size divided by the physical dots per inch on each
        // axis. For example, a 1080 by 1920 screen at 480 dpi gives 2.25 and 4 inches, and
        // sqrt(5.0625 + 16) is about 4.59.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        double wi = (double) width / dm.xdpi;
        double hi = (double) height / dm.ydpi;

        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);

        return Math.sqrt(x + y); //To calc. diagonal interval in inches
    }

    /**
     * To Set Status Bar Color Matching design.
     */
    void setStatusBarColor() {
        // Guarded for API 23 and up, where the light status bar flag exists. Older versions keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));

            //To make the status bar icons dark on the light background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Logs a "search" visit with user id 0 each time the screen comes to the front, including
        // returns from the menu screens.
        Functions.postToLog(context,"search",0,"search",""+Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate. Nothing may use my_db, or the copy given to the
        // result adapter, after this point.
        my_db.close();
    }
}
