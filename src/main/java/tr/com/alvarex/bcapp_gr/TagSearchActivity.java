/*
 * Shows the local content linked to a tag whose text arrives in the "tag" intent extra, in a
 * results list with a count and a slide-in navigation menu. onCreate opens the "BCApp" SQLite
 * database and reads the extra, then setInfinityCycle seeds a one-row search list and hands it to
 * createSearchSQL. That method turns each row into one WHERE fragment per table: bcmanual, faqs,
 * trainings and instructions, numbered 1 to 4 here and in tag_relation.type. searchWithSQL runs
 * them as one UNION query, gathers each hit's tag names and calls loadSearchListToTable. The
 * database handle is shared with TagSearchAdapter and closed in onDestroy.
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
import java.util.Calendar;

import tr.com.alvarex.bcapp_gr.adapters.InfinityAddAdapter;
import tr.com.alvarex.bcapp_gr.adapters.TagSearchAdapter;
import tr.com.alvarex.bcapp_gr.model.AddedModel;
import tr.com.alvarex.bcapp_gr.model.SearchModel;
import tr.com.alvarex.bcapp_gr.utils.LocaleHelper;
import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

public class TagSearchActivity extends AppCompatActivity {
    /**
     * Adapter for the result list; replaced on each call to loadSearchListToTable.
     */
    private TagSearchAdapter searchResultAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Log tag, used only for the tag id list built for search type 2.
     */
    private String TAG = "tagggGeneralSearchActivity";

    private RecyclerView recyclerView;
    private RecyclerView result_recycler;
    private TextView top_text, content_count_text;
    /**
     * menu_layout is the panel that is shown and hidden; menu_view and menu_button give the screen
     * areas that dispatchTouchEvent treats as inside the menu.
     */
    private LinearLayout menu_button,menu_layout, menu_view;
    private LinearLayout menu_button_home, menu_button_bcmanual, menu_button_localworking, menu_button_quiz,
            menu_button_training, menu_button_notifications, menu_button_change_pass, menu_button_logout,menu_button_faq;


    private Button search,clear;
    private Context context;
    /**
     * Opened in onCreate before the search runs, passed to TagSearchAdapter, and closed in
     * onDestroy, so it must not be used after the activity is destroyed.
     */
    private SQLiteDatabase my_db;
    private InfinityAddAdapter infinityAddAdapter;
    /**
     * Seed rows for the search-row adapter; onCreate puts exactly one row in it, holding the tag
     * text.
     */
    private ArrayList<AddedModel> arrayList;
    /**
     * Results of the last search, rebuilt from scratch by searchWithSQL each time it runs.
     */
    private ArrayList<SearchModel> searchList;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Stays empty unless the launching intent carries extras; then it is set from the "tag" extra.
     */
    private String first_search_text = "";
    /**
     * Indexed by the second spinner value of the row before the current one, so index 1 joins two
     * row conditions with AND and index 2 with OR.
     */
    private String[] conjuction = {"-", "AND", "OR"};


    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so prefs and editor are set here first and onCreate then sets them
        // again.
        prefs = newBase.getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref = prefs.getString("user_lang", "");

        // The base context is wrapped with the saved language ("" when none is saved) so resources
        // resolve in that language from the start.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, selectedLanguagePref));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language
        prefs = getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        // getString returns the "" default rather than null when the key is missing, so
        // languageChanged is always called.
        String user_lang = prefs.getString("user_lang", "");
        if (user_lang != null) {
            LocaleHelper.languageChanged(this, user_lang);
        }

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_tag_search);
        // Kept so the click listeners and adapters can reach the activity as a Context.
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

        // Opened before setInfinityCycle, which queries it straight away.
        my_db = openOrCreateDatabase("BCApp", Context.MODE_PRIVATE, null);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only runs when extras exist; the key read is "tag".
            first_search_text = bundle.getString("tag");
        }
        // The unset default here is "el", so the English heading appears only when a language
        // other than el is stored; otherwise the Greek heading is shown.
        if (!(prefs.getString("user_lang", "el").equals("el")) && prefs.getString("user_lang", "el") != "el") {
            Log.e("TagSearchActivity", "user_lang_en");
            top_text.setText("Contents for " + first_search_text + " tag");
        } else{
            Log.e("TagSearchActivity", "user_lang_tr");
            top_text.setText("Αναζήτηση για ετικέτα " + first_search_text );
        }



        // Order matters: the search reads first_search_text and my_db, and both are set above, so
        // the results are already shown when the screen first appears.
        setInfinityCycle();
        setButtonClicks();
        setMenuButton();


        // text change tablet
        if (((int) getInches()) > 7) {
            top_text.setTextSize(24);
        } else {
            top_text.setTextSize(18);
        }

        // Set last, after the content view exists, since it changes the decor view's UI flags.
        setStatusBarColor();
    }




    @Override
    protected void onResume() {
        // Because this is onResume, a log entry is posted on every return to the screen as well as
        // on first open.
        super.onResume();
        // log
        Functions.postToLog(context, "search", 0, "search", Calendar.getInstance().getTimeInMillis() + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle shared with TagSearchAdapter.
        my_db.close();
    }

    /**
     * Builds the single search row from the tag text, attaches the row adapter, and runs the
     * search at once rather than waiting for a button.
     */
    private void setInfinityCycle() {
        arrayList = new ArrayList<>();
        AddedModel addedModel = new AddedModel(2, first_search_text, 0);
        arrayList.add(addedModel);


        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        infinityAddAdapter = new InfinityAddAdapter(arrayList, context);
        recyclerView.setAdapter(infinityAddAdapter);
        // The search reads rows from the adapter's static getDataList, not from arrayList
        // directly.
        ArrayList<AddedModel> list = InfinityAddAdapter.getDataList();
        createSearchSQL(list);

    }



    /**
     * Closes the open menu when a touch lands outside both the menu panel and the menu button,
     * then always passes the event on through super, so the touched view still receives it. The
     * button is left out so its own click toggle in setButtonClicks decides; otherwise this would
     * hide the panel and the click would open it again. Raw coordinates are used because
     * getGlobalVisibleRect gives screen coordinates.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Rect menu_view_rect = new Rect();
        Rect menu_button_rect = new Rect();

        menu_view.getGlobalVisibleRect(menu_view_rect);
        menu_button.getGlobalVisibleRect(menu_button_rect);

        if (menu_layout.getVisibility() == View.VISIBLE) {
            if (!menu_view_rect.contains((int) ev.getRawX(), (int) ev.getRawY()) && !menu_button_rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds four WHERE fragments, one each for bcmanual (1), faqs (2), trainings (3) and
     * instructions (4), from the search rows in order. Each row's first spinner value picks the
     * match: 0 means title contains the word or the item carries a tag whose name contains it; 1
     * means title only; 2 means only items whose tag name matches the whole word. Row fragments
     * are chained left to right with the conjunction picked in the row before. Each result is
     * prefixed with " AND (" and passed to searchWithSQL.
     */
    private void createSearchSQL(ArrayList<AddedModel> list) {
        // wQuest1..4 hold the current row's condition per table; whereSQL1..4 accumulate across
        // all rows.
        String wQuest1 = "", wQuest2 = "", wQuest3 = "", wQuest4 = "", qType = "";
        String whereSQL1 = "", whereSQL2 = "", whereSQL3 = "", whereSQL4 = "";

        for (int i = 0; i < list.size(); i++) {

            // Reset per row so a row whose type matches no case adds empty parts, not the previous
            // row's.
            wQuest1 = "";
            wQuest2 = "";
            wQuest3 = "";
            wQuest4 = "";
            // İlk arama tipi
            final int type = list.get(i).getFirst_spinner_value();

            // Aranacak Kelime
            final String question = list.get(i).getSearch_text();
            // quotes doubled so the word can be placed inside SQL string literals
            final String question_sql = question.replace("'", "''");
            qType = "";

            // The conjunction comes from the row just before in the list, even if that row had no
            // text; e.g. row 1 with row 0's second spinner at 2 gets "OR".
            if (i > 0) qType = conjuction[list.get(i - 1).getSecond_spinner_value()];

            // Rows with empty text are skipped entirely and leave the accumulated fragments
            // unchanged.
            if (!question.isEmpty()) {

                // SQL Query'si başlıyor
                switch (type) {
                    // Title substring match, widened below by ids tied to any live tag whose name
                    // contains the word.
                    case 0:
                        // Arama tipi title ve TAG
                        wQuest1 = "title LIKE '%" + question_sql + "%'";
                        wQuest2 = "title LIKE '%" + question_sql + "%'";
                        wQuest3 = "title LIKE '%" + question_sql + "%'";
                        wQuest4 = "title LIKE '%" + question_sql + "%'";

                        // İlk önce bu kelimeyle eşleşen TAG leri buluyor
                        Cursor cursor = my_db.rawQuery("SELECT * FROM tags WHERE name LIKE '%" + question_sql + "%' AND deleted=0 AND updateref=0", null);
                        // Comma list of matching tag ids; e.g. tags 3 and 7 give "3,7," before the
                        // trailing comma is cut.
                        String tag_ids = "";
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    // Bu kelimenin bulunduğu TAG ID'si
                                    int tag_id = cursor.getInt(cursor.getColumnIndex("id"));
                                    tag_ids += tag_id + ",";
                                } while (cursor.moveToNext());
                            }
                        }
                        cursor.close();
                        // With no matching tag, each table keeps only its title test.
                        if (!tag_ids.isEmpty()) {
                            // Bulunan ID leri virgülle ayırarak tanımlıyor
                            tag_ids = tag_ids.substring(0, tag_ids.length() - 1);
                            // tag_relation rows of type 1 link tags to bcmanual ids; relationID is
                            // the item id.
                            String tag_ids_where = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 1 AND tagID IN (" + tag_ids + ")";
                            Cursor cursor1 = my_db.rawQuery(tag_ids_where, null);
                            String bcIDS = "";

                            if (cursor1 != null) {
                                if (cursor1.moveToFirst()) {
                                    do {
                                        int relation_id = cursor1.getInt(cursor1.getColumnIndex("relationID"));
                                        bcIDS += relation_id + ",";
                                    } while (cursor1.moveToNext());
                                }
                            }
                            cursor1.close();

                            if (!bcIDS.isEmpty()) {
                                bcIDS = bcIDS.substring(0, bcIDS.length() - 1);
                                // OR keeps title matches and adds tagged items; the parentheses
                                // added after the switch keep this pair together.
                                wQuest1 += " OR id IN (" + bcIDS + ")  ";
                            }

                            // Same lookup for type 2, which feeds the faqs condition.
                            String tag_ids_where2 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 2 AND tagID IN (" + tag_ids + ")";
                            Cursor cursor2 = my_db.rawQuery(tag_ids_where2, null);
                            String faIDS = "";

                            if (cursor2 != null) {
                                if (cursor2.moveToFirst()) {
                                    do {
                                        int relation_id = cursor2.getInt(cursor2.getColumnIndex("relationID"));
                                        faIDS += relation_id + ",";
                                    } while (cursor2.moveToNext());
                                }
                            }
                            cursor2.close();

                            if (!faIDS.isEmpty()) {
                                faIDS = faIDS.substring(0, faIDS.length() - 1);
                                wQuest2 += " OR id IN (" + faIDS + ")  ";
                            }


                            // Same lookup for type 3, which feeds the trainings condition.
                            String tag_ids_where3 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 3 AND tagID IN (" + tag_ids + ")";
                            Cursor cursor3 = my_db.rawQuery(tag_ids_where3, null);
                            String trIDS = "";

                            if (cursor3 != null) {
                                if (cursor3.moveToFirst()) {
                                    do {
                                        int relation_id = cursor3.getInt(cursor3.getColumnIndex("relationID"));
                                        trIDS += relation_id + ",";
                                    } while (cursor3.moveToNext());
                                }
                            }
                            cursor3.close();

                            if (!trIDS.isEmpty()) {
                                trIDS = trIDS.substring(0, trIDS.length() - 1);
                                wQuest3 += " OR id IN (" + trIDS + ")  ";
                            }

                            // Same lookup for type 4, which feeds the instructions condition.
                            String tag_ids_where4 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 4 AND tagID IN (" + tag_ids + ")";
                            Cursor cursor4 = my_db.rawQuery(tag_ids_where4, null);
                            String inIDS = "";

                            if (cursor4 != null) {
                                if (cursor4.moveToFirst()) {
                                    do {
                                        int relation_id = cursor4.getInt(cursor4.getColumnIndex("relationID"));
                                        inIDS += relation_id + ",";
                                    } while (cursor4.moveToNext());
                                }
                            }
                            cursor4.close();

                            if (!inIDS.isEmpty()) {
                                inIDS = inIDS.substring(0, inIDS.length() - 1);
                                wQuest4 += " OR id IN (" + inIDS + ")  ";
                            }
                        }

                        // Wrapping keeps "title OR id IN" as one unit when a later row adds AND or
                        // OR.
                        wQuest1 = "(" + wQuest1 + ")";
                        wQuest2 = "(" + wQuest2 + ")";
                        wQuest3 = "(" + wQuest3 + ")";
                        wQuest4 = "(" + wQuest4 + ")";
                        break;
                    // Title-only match, the same text for all four tables, with no tag lookups.
                    case 1:
                        // Bütün arama yeri için Arama tipi title
                        wQuest1 = "title LIKE '%" + question_sql + "%'";
                        wQuest2 = "title LIKE '%" + question_sql + "%'";
                        wQuest3 = "title LIKE '%" + question_sql + "%'";
                        wQuest4 = "title LIKE '%" + question_sql + "%'";
                        break;

                    // Tag-only match: LIKE without % wildcards compares the whole tag name (SQLite
                    // LIKE ignores ASCII case), so "fire" matches a tag named "Fire" but not "Fire
                    // drill".
                    case 2:
                        // Bütün arama yeri için Arama tipi TAG
                        // İlk önce bu kelimeyle eşleşen TAG leri buluyor
                        Cursor cursor5 = my_db.rawQuery("SELECT * FROM tags WHERE name LIKE '" + question_sql + "' AND deleted=0 AND updateref=0", null);
                        // Comma list of ids of every live tag with that name.
                        String tag_ids5 = "";

                        if (cursor5 != null) {
                            if (cursor5.moveToFirst()) {
                                do {
                                    // Bu kelimenin bulunduğu TAG ID'si
                                    int tag_id = cursor5.getInt(cursor5.getColumnIndex("id"));
                                    // Log
                                    Functions.postToSearchLog(context, type + 1, question, tag_id, 2, Calendar.getInstance().getTimeInMillis() + "");
                                    tag_ids5 += tag_id + ",";
                                } while (cursor5.moveToNext());
                            }
                        }
                        cursor5.close();
                        // Each found tag id was also sent to the search log in the loop above,
                        // with type + 1 as the logged search type.
                        if (!tag_ids5.isEmpty()) {
                            // Bulunan ID leri virgülle ayırarak tanımlıyor
                            tag_ids5 = tag_ids5.substring(0, tag_ids5.length() - 1);

                            // Logs the joined tag ids used in the relation lookups below.
                            Log.i(TAG, "createSearchSQL: " + tag_ids5);

                            // Type 1 relations give the bcmanual ids for this tag.
                            String tag_ids_where5 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 1 AND tagID IN (" + tag_ids5 + ")";
                            Cursor cursor6 = my_db.rawQuery(tag_ids_where5, null);
                            String bcIDS5 = "";

                            if (cursor6 != null) {
                                if (cursor6.moveToFirst()) {
                                    do {
                                        int relation_id = cursor6.getInt(cursor6.getColumnIndex("relationID"));
                                        bcIDS5 += relation_id + ",";
                                    } while (cursor6.moveToNext());
                                }
                            }
                            cursor6.close();

                            // The condition here is a single IN test rather than an OR, so items
                            // are kept only through their tags.
                            if (!bcIDS5.isEmpty()) {
                                bcIDS5 = bcIDS5.substring(0, bcIDS5.length() - 1);
                                wQuest1 += " id IN (" + bcIDS5 + ")  ";
                            } else {
                                // " id IN (0)" keeps the fragment a valid SQL expression when this
                                // table has no item with the tag; it selects only an id of 0.
                                wQuest1 += " id IN (0)";
                            }

                            // Type 2 relations give the faqs ids.
                            String tag_ids_where6 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 2 AND tagID IN (" + tag_ids5 + ")";
                            Cursor cursor7 = my_db.rawQuery(tag_ids_where6, null);
                            String faIDS6 = "";

                            if (cursor7 != null) {
                                if (cursor7.moveToFirst()) {
                                    do {
                                        int relation_id = cursor7.getInt(cursor7.getColumnIndex("relationID"));
                                        faIDS6 += relation_id + ",";
                                    } while (cursor7.moveToNext());
                                }
                            }
                            cursor7.close();

                            if (!faIDS6.isEmpty()) {
                                faIDS6 = faIDS6.substring(0, faIDS6.length() - 1);
                                wQuest2 += " id IN (" + faIDS6 + ")  ";
                            } else {
                                // Same id 0 placeholder for faqs when no relation exists.
                                wQuest2 += " id IN (0)";
                            }


                            // Type 3 relations give the trainings ids.
                            String tag_ids_where7 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 3 AND tagID IN (" + tag_ids5 + ")";
                            Cursor cursor8 = my_db.rawQuery(tag_ids_where7, null);
                            String trIDS7 = "";

                            if (cursor8 != null) {
                                if (cursor8.moveToFirst()) {
                                    do {
                                        int relation_id = cursor8.getInt(cursor8.getColumnIndex("relationID"));
                                        trIDS7 += relation_id + ",";
                                    } while (cursor8.moveToNext());
                                }
                            }
                            cursor8.close();

                            if (!trIDS7.isEmpty()) {
                                trIDS7 = trIDS7.substring(0, trIDS7.length() - 1);
                                wQuest3 += " id IN (" + trIDS7 + ")  ";
                            } else {
                                // Same id 0 placeholder for trainings.
                                wQuest3 += " id IN (0)";
                            }

                            // Type 4 relations give the instructions ids.
                            String tag_ids_where8 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 4 AND tagID IN (" + tag_ids5 + ")";
                            Cursor cursor9 = my_db.rawQuery(tag_ids_where8, null);
                            String inIDS8 = "";

                            if (cursor9 != null) {
                                if (cursor9.moveToFirst()) {
                                    do {
                                        int relation_id = cursor9.getInt(cursor9.getColumnIndex("relationID"));
                                        inIDS8 += relation_id + ",";
                                    } while (cursor9.moveToNext());
                                }
                            }
                            cursor9.close();

                            if (!inIDS8.isEmpty()) {
                                inIDS8 = inIDS8.substring(0, inIDS8.length() - 1);
                                wQuest4 += " id IN (" + inIDS8 + ")  ";
                            } else {
                                // Same id 0 placeholder for instructions.
                                wQuest4 += " id IN (0)";
                            }


                        } else {
                            // No live tag has that name: each table matches id 0 alone, so nothing.
                            wQuest1 = wQuest2 = wQuest3 = wQuest4 = " id IN (0)";
                        }

                        break;

                }
                // SQL Query'si burda nihayetleniyor

                if (whereSQL1.isEmpty()) {
                    // The first row with text starts the condition; empty rows before it add nothing.
                    whereSQL1 = wQuest1;
                    // The first row with text starts all four fragments at once, so the four stay
                    // in step.
                    whereSQL2 = wQuest2;
                    whereSQL3 = wQuest3;
                    whereSQL4 = wQuest4;
                } else {
                    // Değil ise

                    if (i != 1) {
                        whereSQL1 = "(" + whereSQL1 + ") " + qType + " " + wQuest1;
                        whereSQL2 = "(" + whereSQL2 + ") " + qType + " " + wQuest2;
                        whereSQL3 = "(" + whereSQL3 + ") " + qType + " " + wQuest3;
                        whereSQL4 = "(" + whereSQL4 + ") " + qType + " " + wQuest4;
                    } else {
                        whereSQL1 = whereSQL1 + " " + qType + " " + wQuest1;
                        whereSQL2 = whereSQL2 + " " + qType + " " + wQuest2;
                        whereSQL3 = whereSQL3 + " " + qType + " " + wQuest3;
                        whereSQL4 = whereSQL4 + " " + qType + " " + wQuest4;
                    }
                }

            }


        }

        // Prefixed with AND because searchWithSQL appends these after its fixed deleted and
        // updateref filters; a fragment left empty adds no condition for that table.
        if (!whereSQL1.isEmpty())
            whereSQL1 = " AND (" + whereSQL1 + ")";
        if (!whereSQL2.isEmpty())
            whereSQL2 = " AND (" + whereSQL2 + ")";
        if (!whereSQL3.isEmpty())
            whereSQL3 = " AND (" + whereSQL3 + ")";
        if (!whereSQL4.isEmpty())
            whereSQL4 = " AND (" + whereSQL4 + ")";

        searchWithSQL(whereSQL1, whereSQL2, whereSQL3, whereSQL4);
    }

    /**
     * Runs one UNION over the four tables, each SELECT tagging its rows with a constant tableType
     * from 1 to 4, newest addDate first. For each hit it looks up the tag ids linked through
     * tag_relation, matching both that type and the item id, then reads each tag's name and joins
     * them with ", ". The SearchModel list it builds is handed to loadSearchListToTable.
     */
    private void searchWithSQL(String whereSQL1, String whereSQL2, String whereSQL3, String whereSQL4) {
        searchList = new ArrayList<>();

        String lang = "en";
        // Any stored language other than el, including none, filters bcmanual by "en"; el maps to
        // "gr". Only the bcmanual SELECT has a language filter.
        if (prefs.getString("user_lang", "").equals("el")) lang = "gr";


        // Every SELECT returns the same six columns in the same order, as UNION requires; UNION
        // also drops rows that are identical in all six.
        String search_query = "SELECT id,title,content,'1' as tableType, '' as file_url, addDate  FROM bcmanual WHERE deleted=0 AND updateref = 0  AND language= \"" + lang + "\" " + whereSQL1 + " UNION " +
                "SELECT id,question as title, answer as content,'2' as tableType, '' as file_url, addDate  FROM faqs WHERE deleted=0 AND updateref = 0 " + whereSQL2 + " UNION " +
                "SELECT id,title,note as content,'3' as tableType, file_url, addDate FROM trainings WHERE deleted=0 AND updateref = 0  " + whereSQL3 + " UNION " +
                "SELECT id,title,note as content,'4' as tableType, file_url, addDate FROM instructions WHERE deleted=0 AND updateref = 0 " + whereSQL4 + " ORDER BY addDate DESC";

        Cursor cursor = my_db.rawQuery(search_query, null);
        cursor.moveToFirst();
        if (cursor != null) {
            // With no rows the loop is skipped, searchList stays empty and the screen shows a
            // count of 0.
            if (cursor.getCount() != 0) {
                do {

                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    // tableType says which table the row came from and is reused as
                    // tag_relation.type for the tag lookup below.
                    int type = cursor.getInt(cursor.getColumnIndex("tableType"));
                    String file_url = cursor.getString(cursor.getColumnIndex("file_url"));
                    String all_tags = "";

                    // Finds the live tag ids linked to this item; the type filter matters because
                    // ids repeat across the four tables.
                    Cursor cursor1 = my_db.rawQuery("SELECT tagID FROM tag_relation WHERE updateref = 0 AND type = " + type + " AND relationID = " + id + " AND deleted = 0", null);
                    cursor1.moveToFirst();
                    if (cursor1 != null) {
                        if (cursor1.getCount() != 0) {
                            do {

                                int tagID = cursor1.getInt(cursor1.getColumnIndex("tagID"));

                                // At most one live tag row per id is expected, but every returned
                                // name is added.
                                Cursor cursor2 = my_db.rawQuery("SELECT id,name FROM tags WHERE updateref = 0 AND deleted = 0 AND id = " + tagID, null);
                                cursor2.moveToFirst();
                                if (cursor2 != null) {
                                    if (cursor2.getCount() != 0) {
                                        do {
                                            String tag_name = cursor2.getString(cursor2.getColumnIndex("name"));
                                            all_tags += tag_name + ", ";
                                        } while (cursor2.moveToNext());
                                    }
                                }
                                cursor2.close();

                            } while (cursor1.moveToNext());
                        }
                    }
                    cursor1.close();

                    // Cuts the trailing ", " (two characters); e.g. "fire, safety, " becomes
                    // "fire, safety".
                    if (all_tags.length() != 0) {
                        all_tags = all_tags.substring(0, all_tags.length() - 2);
                    }

                    SearchModel searchModel = new SearchModel(id, title, content, type, file_url, all_tags);
                    searchList.add(searchModel);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        // The list is shown only after every row and its tag lookups are done.
        loadSearchListToTable();
    }

    private void loadSearchListToTable() {
        // Shows the count before the list, e.g. "3 " followed by the localized label.
        content_count_text.setText(searchList.size() + " " + getString(R.string.en_activity_contents_found));
        result_recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        result_recycler.setLayoutManager(layoutManager);
        // The adapter gets the same database handle, so it depends on my_db staying open until
        // onDestroy.
        searchResultAdapter = new TagSearchAdapter(searchList, context, my_db);
        result_recycler.setAdapter(searchResultAdapter);
    }

    /**
     * Screen diagonal in inches from pixel size divided by dpi on each axis; e.g. 1080x1920 at 420
     * dpi gives 2.57 and 4.57 inches, so sqrt(6.61 + 20.90) is about 5.24.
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

    void setStatusBarColor() {
        // Only from API 23, where the light status bar flag is available; it gives a white bar
        // with dark icons so they stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /* çekmece menü */

    private void setMenuButton() {

        // Each menu entry opens another screen; most first slide the panel out so it is closed if
        // the user returns.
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
                Intent go_menu = new Intent(context, MenuActivity.class);
                startActivity(go_menu);
            }
        });
        menu_button_bcmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent go_bcMAnual = new Intent(context, RealBCManualActivity.class);
                startActivity(go_bcMAnual);
            }
        });
        menu_button_localworking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent go_localWorlung = new Intent(context, LwiCategoryListActivity.class);
                startActivity(go_localWorlung);
            }
        });

        // The FAQ entry also finishes this activity, so back does not return here, and it does not
        // animate the panel closed.
        menu_button_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent go_Faq = new Intent(context, CategoryListActivity.class);
                startActivity(go_Faq);

                finish();
            }
        });

        menu_button_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent go_webView = new Intent(context, WebViewActivity.class);
                go_webView.putExtra("whichView", "quiz");
                startActivity(go_webView);
            }
        });
        menu_button_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent go_webView = new Intent(context, TrainingCategoryListActivity.class);
                startActivity(go_webView);
            }
        });
        // Opens notifications without closing the panel, so the menu is still open on return.
        menu_button_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go_duyurular = new Intent(context, NotificationActivity.class);
                startActivity(go_duyurular);
            }
        });
        menu_button_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent go_change_pass = new Intent(context, WebFileView.class);
                go_change_pass.putExtra("type", "changePass");
                startActivity(go_change_pass);
            }
        });
        menu_button_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the login id before the keys are removed, since the logout log entry needs
                // it as an int.
                SharedPreferences prefs = getSharedPreferences("User", MODE_PRIVATE);
                final String user_id = prefs.getString("user_logid", "");
                // log for logout
                Functions.postToLog(context, "logout", Integer.parseInt(user_id), "logout", Calendar.getInstance().getTimeInMillis() + "");
                final SharedPreferences.Editor editor = prefs.edit();
                // Clears the stored user fields; user_lang and other keys stay.
                editor.remove("user_id");
                editor.remove("user_name");
                editor.remove("user_surname");
                editor.remove("user_email");
                editor.remove("user_logid");
                // apply writes in the background, so the login screen may start before the write
                // finishes.
                editor.apply();
                Intent goto_login = new Intent(context, LoginActivity.class);
                startActivity(goto_login);
                // Finishing removes this screen from the back stack after logout.
                finish();
            }
        });
   }
    /**
     * Wires the menu button to toggle the panel with a slide in or slide out animation.
     */
    private void setButtonClicks(){
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first so it does not cover the panel.
                Functions.closeKeyboard(TagSearchActivity.this, menu_button);
                // The visibility decides the direction: GONE opens the panel, any other state
                // closes it.
                if (menu_layout.getVisibility() == View.GONE) {
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_anim));
                    menu_layout.setVisibility(View.VISIBLE);
                } else {
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                    menu_layout.setVisibility(View.GONE);
                }

            }
        });
    }
}
