/*
 * Shows a business conduct manual stored in the local SQLite database BCApp, reading rows tagged
 * "gr" when the user_lang preference is "el" and "en" for any other value. onCreate loads the
 * fixed home and how-to-use texts, builds the side menu's chapter tree from the bcmanual table,
 * and wires the search form, the six business function tiles and the sliding panels, all through
 * one shared database handle that stays open until onDestroy. Five content panels are shown one at
 * a time by the load methods, and each load method pushes a screen key onto backList when it
 * differs from the top, so onBackPressed can pop the key and replay the previous screen. Anchors
 * in HTML text are rewritten into coloured links whose IN or POPUP prefix sends a tap to
 * loadFullManual or showGlossary. A search turns the user's rows into one WHERE condition built
 * from title, chapter-name and tag matches, and lists the matching entries.
 */
package tr.com.alvarex.bcapp_gr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import tr.com.alvarex.bcapp_gr.adapters.BCSearchResultAdapter;
import tr.com.alvarex.bcapp_gr.adapters.BcMenuAdapter;
import tr.com.alvarex.bcapp_gr.adapters.BusinessFunctionAdapter;
import tr.com.alvarex.bcapp_gr.adapters.InfinityAddAdapter;
import tr.com.alvarex.bcapp_gr.adapters.SliderAdapterExample;
import tr.com.alvarex.bcapp_gr.model.AddedModel;
import tr.com.alvarex.bcapp_gr.model.BCMenuModel;
import tr.com.alvarex.bcapp_gr.model.BCModel;
import tr.com.alvarex.bcapp_gr.model.LinkModel;
import tr.com.alvarex.bcapp_gr.utils.LocaleHelper;
import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

/**
 * onCreate looks up every view field once, and setMenuButton looks up the app menu items, so any
 * method that touches a view must run after those lookups. The load methods are public, so any
 * code holding this activity can switch its screen and add to its history.
 */
public class RealBCManualActivity extends AppCompatActivity{
    /**
     * Set to this in onCreate and passed to adapters, animations and logging calls. It is null
     * before that point, so attachBaseContext must not use it.
     */
    private Context context;
    /**
     * A single handle that onCreate opens and onDestroy closes. Every query in this class reads
     * bcmanual, tags, tag_relation or glossaries through it, including the queries made from click
     * listeners.
     */
    private SQLiteDatabase my_db;
    /**
     * The "User" preferences. Each query re-reads user_lang to pick the row language, but the menu
     * tree and the fixed texts keep the language they were built with in onCreate.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private String TAG = "tagggRealBCActivity";
    //region XML ELEMENTS
    private TextView top_text;
    /**
     * The slide-in app menu. menu_button shows and hides it, its items hide it before they
     * navigate, and dispatchTouchEvent hides it on a touch outside menu_view and menu_button.
     */
    private LinearLayout menu_layout;
    private LinearLayout menu_button;
    private LinearLayout menu_button_home;
    private LinearLayout menu_button_bcmanual;
    private LinearLayout menu_button_localworking;
    private LinearLayout menu_button_faq;
    private LinearLayout menu_button_quiz;
    private LinearLayout menu_button_training;
    private LinearLayout menu_button_notifications;
    private LinearLayout menu_button_change_pass;
    private LinearLayout menu_button_logout;
    /**
     * dispatchTouchEvent treats a touch inside these on-screen bounds as inside the app menu, so
     * the menu stays open.
     */
    private LinearLayout menu_view;
    /**
     * This view and the _new one below both receive the same plain home text in onCreate. The _new
     * one starts hidden and is toggled by open_home_new and home_read_less.
     */
    private TextView bc_home_content_text;
    private TextView bc_home_content_text_new;
    private TextView bc_how_to_use_content_text;
    /**
     * Holds the how-to-use HTML after setHowToUseText has rewritten its anchors. It starts hidden
     * and is toggled by open_huse_new and huse_read_less.
     */
    private HtmlTextView bc_huse_content_text_new;
    private ImageButton open_bc_menu;
    private ImageButton open_bc_search;
    /**
     * Side panel that holds the chapter tree. open_bc_menu opens and closes it, a touch outside
     * closes it, every load method closes it, and loadFullManual opens it when an id has no row.
     */
    private LinearLayout bc_menu;
    /**
     * Side panel that holds the search rows. It closes after each search and on a touch outside
     * it.
     */
    private LinearLayout bc_search;
    /**
     * dispatchTouchEvent counts the bounds of this view and of bc_search_ic below as inside
     * bc_menu and bc_search.
     */
    private LinearLayout bc_menu_ic;
    private LinearLayout bc_search_ic;
    private RecyclerView bc_menu_recycler;
    /**
     * The five content panels bc_home, bc_how_to_use, bc_business_functions, bc_manual_content and
     * bc_search_result_layout stay mutually exclusive. Every load method sets one of them VISIBLE
     * and the other four GONE.
     */
    private LinearLayout bc_home;
    /**
     * No method in this class changes this view's visibility.
     */
    private LinearLayout bc_home_new;
    private LinearLayout bc_how_to_use;
    private LinearLayout bc_business_functions;
    private RecyclerView bc_search_recycler;
    private LinearLayout bc_manual_content;
    private TextView detail_title;
    private HtmlTextView detail_content;
    /**
     * setBCMenu and loadSearcResultToTable reassign this field. Each recycler keeps the manager it
     * was handed, so overwriting the field does not detach a manager from the recycler that
     * already holds it.
     */
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView bc_business_recycler;
    /**
     * setBCSearch and reloadBusinessFunctionTable reassign this field in the same way, and each of
     * their recyclers keeps the manager it was given.
     */
    private RecyclerView.LayoutManager layoutManager2;
    private Button bc_search_search_button;
    private Button bc_search_clear_button;
    private LinearLayout bc_search_result_layout;
    private RecyclerView bc_search_result_recycler;
    private TextView search_content_count_text;
    private TextView func_text1,func_text2,func_text3,func_text4,func_text5,func_text6;
    private TextView home_read_less,huse_read_less;
    private TextView title1_huse,title2_huse,title2_huse_new,huse_text,huse_text_new,title_bc_home,title_bc_home_new,home_text1,home_text2,home_text3;
    private LinearLayout open_home_new;
    /**
     * Six business function tiles. Each click calls loadBusinessFunction with a value from 5 to
     * 10, which are the positions of bf1 to bf6 in bcMenuList.
     */
    private ConstraintLayout busFunc1,busFunc2,busFunc3,busFunc4,busFunc5,busFunc6;
    private TextView title1_huse_new;
    /**
     * setSliderView fills this with an adapter whose count is fixed at six.
     */
    private SliderView imageSlider;
    //endregion

    private BcMenuAdapter bcMenuAdapter;
    /**
     * loadBusinessFunction sets the image and title for the chosen function. A position outside 5
     * to 10 leaves them as they were.
     */
    private ImageView function_image;
    private TextView function_text,section_text;
    /**
     * The flat top level of the side menu: 18 entries built in createBCMenuList, with one spacer
     * object reused at several positions.
     */
    private ArrayList<BCMenuModel> bcMenuList;
    /**
     * Spinner labels for the three manual sections. Spinner position 0, 1 or 2 selects section 1,
     * 2 or 3 in loadBusinessFunctionTable.
     */
    private ArrayList<String> sectionList;
    /**
     * The subtitle shown under the spinner, indexed by the same position as sectionList.
     */
    private ArrayList<String> sectionList2;
    /**
     * Chapter names indexed by toptitle. Entry 0 is blank, so menuSections.get(i) is chapter i for
     * i from 1 to 33. Search also matches these names against the user's text to find whole
     * chapters.
     */
    private ArrayList<String> menuSections;
    /**
     * The chapter tree filtered to one business function. Every loadBusinessFunctionTable call
     * rebuilds it.
     */
    private ArrayList<BCMenuModel> businessTableList;
    private Spinner section_spinner;
    private BCSearchResultAdapter bcSearchResultAdapter;
    private BusinessFunctionAdapter businessFunctionAdapter;
    /**
     * Screen history, one key per entry: "home", "how to use", "BF~" plus a tile position, "DC~"
     * plus a manual id, or "searchResult". The last key is the current screen. Loaders push only
     * when their key differs from it, and onBackPressed pops a key and replays the screen below.
     */
    private ArrayList<String> backList = new ArrayList<>();
    /**
     * Result lists saved for searchResult history entries. A list is pushed when a search first
     * reaches the results screen, and onBackPressed consumes one list each time it returns to such
     * an entry.
     */
    private ArrayList<ArrayList<BCModel>> backSearchList = new ArrayList<>();
    /**
     * Anchor data for the text being rewritten. setHowToUseText and loadFullManual each replace
     * it, and its order must match the order in which the anchor regex finds anchors in that text.
     */
    private ArrayList<LinkModel> linkModels;
    /**
     * Connector words for the search rows. Row i joins what came before with conjuction[value of
     * row i-1's second spinner], so value 1 gives AND and value 2 gives OR.
     */
    private String [] conjuction = new String[]{"-","AND","OR"};
    private String bc_home_content;
    /**
     * The how-to-use HTML. onCreate assigns it and setHowToUseText then overwrites it in place
     * with the rewritten links. The rewrite relies on the link classes, so it must run only once
     * per assignment.
     */
    String huse_content_new;
    /**
     * Runs before onCreate, so it reads the language directly from the base context's "User"
     * preferences and passes it to MyContextWrapper.wrap before the activity uses that context. An
     * unset language passes "".
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        prefs = newBase.getSharedPreferences("User",MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref =  prefs.getString("user_lang", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, selectedLanguagePref));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle that onCreate opened. No query may run on my_db after this call.
        my_db.close();
    }


    /**
     * The rows behind the search form. setBCSearch resets it to a single blank row.
     */
    private ArrayList<AddedModel> arrayList;
    private InfinityAddAdapter infinityAddAdapter;
    /**
     * The steps run in a fixed order. First the language-dependent lists and texts are set, then
     * the layout and view lookups, then the helpers that use those views, and last the first
     * history key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty if the language block below is skipped, which leaves both home texts blank.
        String home_content = "";
        prefs = getSharedPreferences("User",MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref =  prefs.getString("user_lang", "");
        if (selectedLanguagePref != null) {
            LocaleHelper.languageChanged(this, selectedLanguagePref);
            // Both branches build the same section labels. The chapter names differ from chapter
            // 15 on. Each list index is a toptitle number, so the side menu and the chapter-name
            // search use the names from the list of the current language.
            if(selectedLanguagePref.equals("el")){
                sectionList = new ArrayList<>(Arrays.asList("Section A", "Section B", "Section C"));
                sectionList2 = new ArrayList<>(Arrays.asList("The Core Chapters", "General Activities", "Specific Activities"));
                menuSections = new ArrayList<>(Arrays.asList("","01 Introduction","02 What you need to know","03 How we interact with our Key Stakeholders","04 Conflicts of interest", "05 Raising concerns and whom to contact","06 Glossary of definitions","07 Collaborative working","08 Communications through multi-media","09 Consultancy engagements", "10 Gifts, patient support and other items","11 Hospitality","12 Meetings: Northwind organised, Third Party and collaborative","13 Speaker engagements","14 Standards of Promotional materials","15 Types of funding","16 Advisory boards","17 Clinical studies",	"18 Coalitions","19 Conference sponsorships and related activities", "20 Corporate sponsorships and related activities","21 Data publication support","22 Detailing","23 Disease awareness campaigns","24 Donations","25 Grants","26 Individual support to HCPs","27 Market research","28 Medical education activities","29 Medical scientist visits","30 Patient assistance programmes","31 Pricing and reimbursement discussions and assessments",	"32 Screening and linkage to care \u2013 the provision of test kits and other consumables","33 Speaker programmes"));
            }
            else{
                sectionList = new ArrayList<>(Arrays.asList("Section A", "Section B", "Section C"));
                sectionList2 = new ArrayList<>(Arrays.asList("The Core Chapters", "General Activities", "Specific Activities"));
                menuSections = new ArrayList<>(Arrays.asList("","01 Introduction","02 What you need to know","03 How we interact with our Key Stakeholders","04 Conflicts of interest", "05 Raising concerns and whom to contact","06 Glossary of definitions","07 Collaborative working","08 Communications through multi-media","09 Consultancy engagements", "10 Gifts, patient support and other items","11 Hospitality","12 Meetings: Northwind organised, Third Party and collaborative","13 Speaker engagements","14 Standards of Promotional materials","15 Advisory boards","16 Coalitions",	"17 Conference sponsorships and related activities", "18 Corporate sponsorships","19 Data publication support","20 Detailing","21 Disease awareness campaigns","22 Donations","23 Formulary and pricing activities","24 Grants","25 Individual support to HCPs","26 Investigator meetings","27 Investigator sponsored research",	"28 Market research","29 Medical education meetings","30 Medical scientists","31 Non-interventional studies","32 Patient assistance programmes","33 Speaker programmes,    "));
            }
        }
        // Must come before every findViewById call below.
        setContentView(R.layout.activity_real_bcmanual);
        Log.i(TAG, "onCreate: OLUŞTU" );
        // Opens the private database BCApp, creating it if it does not exist. Every table this
        // class queries is read through this handle.
        my_db = openOrCreateDatabase("BCApp", Context.MODE_PRIVATE, null);
        // The two HTML bodies differ in the href targets of their chapter links. Those targets are
        // passed to loadFullManual as row ids when a green link is tapped, so an unset language
        // takes the "en" ids, as the queries read the "en" rows.
        if(prefs.getString("user_lang","el") != null && prefs.getString("user_lang","el") != ""){
            if(prefs.getString("user_lang","").equals("el")){
                    home_content = "As we state in our Code of Ethics, Northwind is committed to the highest level of ethical and legal standards in the way we conduct our business. Integrity means more than complying with laws and regulations, it is a core value at Northwind and is fundamental to who we are as part of Northwind and as individuals. Acting with integrity protects patient safety and the reputation of the company, our people and our stakeholders.\n\nThis ACE Business Conduct Manual is a resource for all of us and sets out our business conduct standards for our interactions with healthcare professionals and organisations, payors and healthcare technology assessment bodies, policy makers, patient organisations, regulatory agencies, the media, patients and the general public. I ask that you familiarise yourself with this Manual and use it in your day to day work activities as a reference and to help you remain compliant with Northwind standards. Please work with your local Legal & Business Conduct advisor if you have any questions on the content of the Manual itself or the application of the content to your work.\n\nWe all have a responsibility to raise concerns if we become aware of any potential violation of Northwind standards. You can do this in a number of ways as explained in this Manual. Northwind\u2019s Complaints Procedure and Non-Retaliation Policy is in place to encourage and protect those who raise concerns in good faith and we treat any retaliation as a violation of our Northwind values and standards.\n\nActing with integrity is the responsibility of all of us and our shared commitment to do the right thing in our day to day work means we will sustain and enhance our reputation within ACE and globally.";
                    // Each anchor carries a class (green-link here). setHowToUseText later turns
                    // that class into a font colour and an IN or POPUP prefix on the href.
                    huse_content_new = "<div><p>Our Manual is a practical resource designed to describe <strong><u>what</u></strong> you need to know before you carry out any activity with our Key Stakeholders, <strong><u>why</u></strong> we have these business conduct standards by providing background to legal requirements and compliance risks that may arise, and <strong><u>how</u></strong> to obtain any approval required by Northwind before carrying out the activity.</p><p>This Manual is an overarching document and applies to all Affiliates within the ACE region and the content comprises our policy standards. You will find more detail on procedures in work practices and detail on additional local standards in guidance documents. You must refer to and comply with this Manual and any Local Northwind Standards.</p><p>There are a few terms that we have defined to have specific meanings throughout the Manual, for example, Northwind policy standards, laws and industry codes. You will find these terms in <a class=\"green-link\" href=\"613\" target=\"_blank\">[CH VI. Glossary of definitions]</a>.</p><p>Our Manual has been divided into three sections:</p><p><b>Section A: The Core Chapters</b></p><p>This section provides the following information:</p><ul><li>10 Key Business Conduct Principles which govern all the interactions we have with our Key Stakeholders. These BC Principles are applied to the general and specific activities in Sections B and C.</li><li>Our Key Stakeholders and an overview of how we work with them, including whether our interactions are seen as Promotional or non-Promotional in nature under Industry Requirements.</li><li>Potential conflicts of interest which might arise in our interactions, including those in the general and specific activities included in Sections B and C.</li><li>How to raise a concern if you become aware of any potential non-compliance of Northwind Standards (this Manual and Local Northwind Standards (which incorporates Industry Requirements)).</li></ul><p><b>Section B: General activities</b></p><p>This section provides the overarching standards for general activities which must be reviewed and applied prior to and as part of carrying out many of the specific business function activities in Section C. For example, the standards on hospitality in Section B <a class=\"green-link\" href=\"638\" target=\"_blank\">[CH XI. Hospitality]</a> are cross referenced in most of the Section C chapters.</p><p><b>Section C: Specific Activities</b></p><p>This section provides standards for specific business function activities we carry out with our Key Stakeholders. These will often be examples of general activities covered in Section B (for example, advisory boards, coalitions, conference sponsorships and medical education meetings are examples of Northwind, Third Party or collaborative meetings).</p><p>When planning a Section C specific activity, <u>you may need to refer to the overarching standards in Section B where there is an explicit cross reference to a chapter.</u></p><p>As an example, Section C <a class=\"green-link\" href=\"676\" target=\"_blank\">[CH XVI. Advisory boards]</a> does not include a cross reference to Section B <a class=\"green-link\" href=\"646\" target=\"_blank\">[CH XII. Meetings: Northwind organised, Third Party and collaborative]</a>. This is because CH XV. incorporates all the information you need from CH XII. so you do not need to review and apply CH XII. as well.</p><p><b>General points</b></p><p>Where the information is not included in the main content of the chapter, we provide cross references to navigate you to other content (<font style=\"color:green;\">green text</font> refers you to other sections of the Manual and <font style=\"color:red;\">red text</font> refers you to other Northwind policies and procedures).</p><p>You will see some repetition of information in the chapters. This has been done for practical purposes to help you navigate Northwind Standards for each type of activity.</p></div>";
            }
            else{
                    home_content = "As we state in our Code of Ethics, Northwind is committed to the highest level of ethical and legal standards in the way we conduct our business. Integrity means more than complying with laws and regulations, it is a core value at Northwind and is fundamental to who we are as part of Northwind and as individuals. Acting with integrity protects patient safety and the reputation of the company, our people and our stakeholders.\n\nThis ACE Business Conduct Manual is a resource for all of us and sets out our business conduct standards for our interactions with healthcare professionals and organisations, payors and healthcare technology assessment bodies, policy makers, patient organisations, regulatory agencies, the media, patients and the general public. I ask that you familiarise yourself with this Manual and use it in your day to day work activities as a reference and to help you remain compliant with Northwind standards. Please work with your local Legal & Business Conduct advisor if you have any questions on the content of the Manual itself or the application of the content to your work.\n\nWe all have a responsibility to raise concerns if we become aware of any potential violation of Northwind standards. You can do this in a number of ways as explained in this Manual. Northwind\u2019s Complaints Procedure and Non-Retaliation Policy is in place to encourage and protect those who raise concerns in good faith and we treat any retaliation as a violation of our Northwind values and standards.\n\nActing with integrity is the responsibility of all of us and our shared commitment to do the right thing in our day to day work means we will sustain and enhance our reputation within ACE and globally.";
                    huse_content_new = "<div><p>Our Manual is a practical resource designed to describe <strong><u>what</u></strong> you need to know before you carry out any activity with our Key Stakeholders, <strong><u>why</u></strong> we have these business conduct standards by providing background to legal requirements and compliance risks that may arise, and <strong><u>how</u></strong> to obtain any approval required by Northwind before carrying out the activity.</p><p>This Manual is an overarching document and applies to all Affiliates within the ACE region and the content comprises our policy standards. You will find more detail on procedures in work practices and detail on additional local standards in guidance documents. You must refer to and comply with this Manual and any Local Northwind Standards.</p><p>There are a few terms that we have defined to have specific meanings throughout the Manual, for example, Northwind policy standards, laws and industry codes. You will find these terms in <a class=\"green-link\" href=\"54\" target=\"_blank\">[CH VI. Glossary of definitions]</a>.</p><p>Our Manual has been divided into three sections:</p><p><b>Section A: The Core Chapters</b></p><p>This section provides the following information:</p><ul><li>10 Key Business Conduct Principles which govern all the interactions we have with our Key Stakeholders. These BC Principles are applied to the general and specific activities in Sections B and C.</li><li>Our Key Stakeholders and an overview of how we work with them, including whether our interactions are seen as Promotional or non-Promotional in nature under Industry Requirements.</li><li>Potential conflicts of interest which might arise in our interactions, including those in the general and specific activities included in Sections B and C.</li><li>How to raise a concern if you become aware of any potential non-compliance of Northwind Standards (this Manual and Local Northwind Standards (which incorporates Industry Requirements)).</li></ul><p><b>Section B: General activities</b></p><p>This section provides the overarching standards for general activities which must be reviewed and applied prior to and as part of carrying out many of the specific business function activities in Section C. For example, the standards on hospitality in Section B <a class=\"green-link\" href=\"79\" target=\"_blank\">[CH XI. Hospitality]</a> are cross referenced in most of the Section C chapters.</p><p><b>Section C: Specific Activities</b></p><p>This section provides standards for specific business function activities we carry out with our Key Stakeholders. These will often be examples of general activities covered in Section B (for example, advisory boards, coalitions, conference sponsorships and medical education meetings are examples of Northwind, Third Party or collaborative meetings).</p><p>When planning a Section C specific activity, <u>you may need to refer to the overarching standards in Section B where there is an explicit cross reference to a chapter.</u></p><p>As an example, Section C <a class=\"green-link\" href=\"117\" target=\"_blank\">[CH XVI. Advisory boards]</a> does not include a cross reference to Section B <a class=\"green-link\" href=\"87\" target=\"_blank\">[CH XII. Meetings: Northwind organised, Third Party and collaborative]</a>. This is because CH XV. incorporates all the information you need from CH XII. so you do not need to review and apply CH XII. as well.</p><p><b>General points</b></p><p>Where the information is not included in the main content of the chapter, we provide cross references to navigate you to other content (<font style=\"color:green;\">green text</font> refers you to other sections of the Manual and <font style=\"color:red;\">red text</font> refers you to other Northwind policies and procedures).</p><p>You will see some repetition of information in the chapters. This has been done for practical purposes to help you navigate Northwind Standards for each type of activity.</p></div>";
            }
        }
        // Only this line sets context. The setup helpers below pass it to adapters and animations,
        // so they must run after it.
        context = this;
        //region XML Connect
        top_text = findViewById(R.id.top_text);
        menu_layout = findViewById(R.id.menu_layout);
        menu_button = findViewById(R.id.menu_button);
        menu_view = findViewById(R.id.menu_view);
        bc_home_content_text = findViewById(R.id.bc_home_content_text);
        bc_home_content_text_new = findViewById(R.id.bc_home_content_text_new);
        bc_how_to_use_content_text = findViewById(R.id.bc_how_to_use_content_text);
        bc_huse_content_text_new = findViewById(R.id.bc_huse_content_text_new);
        open_bc_menu = findViewById(R.id.open_bc_menu);
        open_bc_search = findViewById(R.id.open_bc_search);
        bc_menu = findViewById(R.id.bc_menu);
        bc_search = findViewById(R.id.bc_search);
        bc_menu_ic = findViewById(R.id.bc_menu_ic);
        bc_search_ic = findViewById(R.id.bc_search_ic);
        bc_menu_recycler = findViewById(R.id.bc_menu_recycler);
        bc_home = findViewById(R.id.bc_home);
        bc_home_new = findViewById(R.id.bc_home_new);
        bc_how_to_use = findViewById(R.id.bc_how_to_use);
        bc_business_functions = findViewById(R.id.bc_business_functions);
        function_image = findViewById(R.id.function_image);
        function_text = findViewById(R.id.function_text);
        section_text = findViewById(R.id.section_text);
        section_spinner = findViewById(R.id.section_spinner);
        bc_search_recycler = findViewById(R.id.bc_search_recycler);
        bc_manual_content = findViewById(R.id.bc_manual_content);
        detail_title = findViewById(R.id.detail_title);
        detail_content = findViewById(R.id.detail_content);
        bc_business_recycler = findViewById(R.id.bc_business_recycler);
        bc_search_search_button = findViewById(R.id.bc_search_search_button);
        bc_search_clear_button = findViewById(R.id.bc_search_clear_button);
        bc_search_result_layout = findViewById(R.id.bc_search_result_layout);
        bc_search_result_recycler = findViewById(R.id.bc_search_result_list);
        search_content_count_text = findViewById(R.id.search_content_count_text);
        title_bc_home  = findViewById(R.id.title_bc_home);
        title_bc_home_new = findViewById(R.id.title_bc_home_new);
        title1_huse = findViewById(R.id.title1_huse);
        title2_huse = findViewById(R.id.title2_huse);
        title2_huse_new = findViewById(R.id.title2_huse_new);
        huse_text = findViewById(R.id.huse_text);
        huse_text_new = findViewById(R.id.huse_text_new);
        func_text1 = findViewById(R.id.func_text1);
        func_text2 = findViewById(R.id.func_text2);
        func_text3 = findViewById(R.id.func_text3);
        func_text4 = findViewById(R.id.func_text4);
        func_text5 = findViewById(R.id.func_text5);
        func_text6 = findViewById(R.id.func_text6);
        open_home_new = findViewById(R.id.open_home_new);
        home_read_less = findViewById(R.id.home_read_less);
        huse_read_less = findViewById(R.id.huse_read_less);
        title1_huse_new = findViewById(R.id.title1_huse_new);
        imageSlider = findViewById(R.id.imageSlider);
        busFunc1 = findViewById(R.id.busFunc1);
        busFunc2 = findViewById(R.id.busFunc2);
        busFunc3 = findViewById(R.id.busFunc3);
        busFunc4 = findViewById(R.id.busFunc4);
        busFunc5 = findViewById(R.id.busFunc5);
        busFunc6 = findViewById(R.id.busFunc6);
        home_text1 = findViewById(R.id.home_text1);
        home_text2 = findViewById(R.id.home_text2);
        home_text3 = findViewById(R.id.home_text3);
        //endregion

        bc_home_content_text.setText(home_content);
        bc_home_content_text_new.setText(home_content);
        // Receives huse_content_new as it stands, before setHowToUseText rewrites that field.
        bc_how_to_use_content_text.setText(huse_content_new);
        // Needs huse_content_new assigned above and bc_huse_content_text_new found. It rewrites
        // the field and fills that view.
        setHowToUseText();
        // Both expandable texts start collapsed, and the home Read Less label starts hidden too.
        bc_home_content_text_new.setVisibility(View.GONE);
        home_read_less.setVisibility(View.GONE);
        bc_huse_content_text_new.setVisibility(View.GONE);
        // Runs inside onCreate, so the layout params it edits in place take effect at the first
        // layout pass.
        setSizeAccordingToScreen();

        setButtonClicks();
        setStatusBarColor();
        setMenuButton();
        // createBCMenuList already ends by calling setBCMenu. The call on the next line binds
        // another new adapter over the same list.
        createBCMenuList();
        setBCMenu();
        setBCSearch();
        setSliderView();

        // An intent with any extras opens a manual entry straight away, and back then finishes the
        // activity (see onBackPressed). getInt returns 0 when willOpen is absent, and
        // loadFullManual opens the side menu if no row has that id.
        Bundle extras1 = getIntent().getExtras();
        if(extras1 != null){
            int willOpen = extras1.getInt("willOpen");
            // backList is still empty here, so loadFullManual adds no history key for this entry.
            loadFullManual(willOpen);
        }
        else{
            // Only a plain launch logs a home view. The extras path logs the entry view inside
            // loadFullManual instead.
            Functions.postToLog(context,"bcmanual",0,"view-home",""+Calendar.getInstance().getTimeInMillis());
        }
        // Seeds the history. onBackPressed treats a single remaining key as the bottom and leaves
        // back to the system.
        backList.add("home");
    }
    /**
     * Makes two passes over the same HTML. The first collects each anchor's class colour, href and
     * text into linkModels. The second replaces each anchor with a font-wrapped link whose href
     * encodes the action. The result is parsed into bc_huse_content_text_new, and a click listener
     * acts on the encoded hrefs.
     */
    private void setHowToUseText(){
        // Matches a whole anchor that has an href, lazily up to its first closing tag, so adjacent
        // anchors stay separate.
        Pattern p = Pattern.compile("<a[^>]+href=\"(.*?)\"[^>]*>.*?</a>");
        Matcher m = p.matcher(huse_content_new);
        linkModels = new ArrayList<>();
        while (m.find()) {
            String tempLink = m.group();
            String color = "";
            String link = "";
            String value = "";
            Log.i(TAG, "DENEME"+tempLink);
            Pattern p1 = Pattern.compile("href=\"(.*?)\"");
            Matcher m1 = p1.matcher(tempLink);
            if (m1.find()) {
                // The match is href="...". Dropping the first six characters (href=") and the
                // final quote leaves the value, so href="12" gives "12".
                link = m1.group().substring(6,m1.group().length() -1);
                Log.i(TAG, "DENEME LINK"+link);
            }
            // A greedy run from the first > in the anchor, which closes the opening tag, to the
            // closing tag. Cutting one character at the front and four (</a>) at the end leaves
            // the link text, so >[CH XI. Hospitality]</a> gives [CH XI. Hospitality]. Link text
            // that contains * stops the match and leaves value empty.
            Pattern p2 = Pattern.compile(">[^*]+</a>");
            Matcher m2 = p2.matcher(tempLink);
            if (m2.find()) {
                value = m2.group().substring(1,m2.group().length() -4);
                Log.i(TAG, "DENEME VALUE"+value);
            }
            // The class names are checked in the order red, blue, green. An anchor with none of
            // them keeps an empty colour and later gets an empty href.
            if(tempLink.contains("red-link")){
                color = "red";
            }else if(tempLink.contains("blue-link")){
                color = "blue";
            }else if(tempLink.contains("green-link")){
                color = "green";
            }
            Log.i(TAG, "DENEME COLOR"+color);
            LinkModel linkModel = new LinkModel(color,link,value);
            linkModels.add(linkModel);
        }

        Pattern pLast = Pattern.compile("<a[^>]+href=\"(.*?)\"[^>]*>.*?</a>");
        // The matcher keeps the original string even though huse_content_new is reassigned inside
        // the loop. The nth match here is therefore the nth LinkModel, and countLast stays aligned
        // with the list.
        Matcher mLast = pLast.matcher(huse_content_new);
        int countLast = 0;
        while (mLast.find()) {
            String tempLast = mLast.group();
            String color = "";
            // The red, blue and green classes become the font colours #FF0000, #428bca and
            // #008000.
            if(linkModels.get(countLast).getColor().equals("red")){
                color = "#FF0000";
            }else if(linkModels.get(countLast).getColor().equals("blue")){
                color = "#428bca";
            }else if(linkModels.get(countLast).getColor().equals("green")){
                color = "#008000";
            }
            String link = "";
            // The href encodes the action. Red keeps its target unchanged, blue becomes POPUP plus
            // the id for a glossary dialog, and green becomes IN plus the id for another manual
            // entry. For example, a green anchor with href 12 becomes IN12.
            if(linkModels.get(countLast).getColor().equals("red")){
                link = linkModels.get(countLast).getLink();
            }else if(linkModels.get(countLast).getColor().equals("blue")){
                link = "POPUP"+linkModels.get(countLast).getLink();
            }else if(linkModels.get(countLast).getColor().equals("green")){
                link = "IN"+linkModels.get(countLast).getLink();
            }
            // String.replace swaps every copy of this exact anchor. A repeated identical anchor is
            // therefore rewritten on its first match, and later matches of it find nothing left to
            // replace.
            huse_content_new = huse_content_new.replace(tempLast,"<font color="+color+"><a href=\""+link+"\">"+linkModels.get(countLast).getText()+"</a></font>");
            countLast++;
        }
        // The two legend spans use a style attribute. These lines rewrite them into the color
        // attribute form, which Html.fromHtml applies.
        huse_content_new = huse_content_new.replace("<font style=\"color:red;\">red text</font>","<font color=#FF0000>red text</font>");
        huse_content_new = huse_content_new.replace("<font style=\"color:green;\">green text</font>","<font color=#008000>green text</font>");
        bc_huse_content_text_new.setText(Html.fromHtml(huse_content_new));

        // linkifyHtml installs the library's movement method on the view, so taps on the rewritten
        // links reach the listener below.
        BetterLinkMovementMethod.linkifyHtml(bc_huse_content_text_new).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(TextView textView, String url) {
                Log.i(TAG, "TIKLANDI"+url);
                // Nothing is done here for http links. An IN or POPUP suffix must be a decimal
                // int, or parseInt throws. The listener returns false in every branch, which marks
                // the click as not handled.
                if(url.startsWith("http")){
                }else if(url.startsWith("IN")){
                    int id = Integer.parseInt(url.substring(2,url.length()));
                    loadFullManual(id);
                }else if(url.startsWith("POPUP")){
                    int id = Integer.parseInt(url.substring(5,url.length()));
                    showGlossary(id);
                }
                return false;
            }
        });
    }
    /**
     * Binds a slider adapter whose count is fixed at six slides.
     */
    private void setSliderView(){
        SliderAdapterExample adapter = new SliderAdapterExample(this);
        adapter.setCount(6);
        imageSlider.setSliderAdapter(adapter);

    }
    /**
     * Uses larger text, buttons and margins when the screen diagonal, truncated to whole inches,
     * is above 7. A 7.9-inch diagonal truncates to 7 and gets the small sizes.
     */
    private void setSizeAccordingToScreen() {
        int inches = (int) getInches();
        if(inches > 7){

            // setTextSize with a single float is in scaled pixels, so the user's font scaling
            // still applies on top of these values.
            bc_search_search_button.setTextSize(20f);
            bc_search_clear_button.setTextSize(20f);
            home_read_less.setTextSize(20f);
            huse_read_less.setTextSize(20f);
            detail_title.setTextSize(21f);
            detail_content.setTextSize(20f);
            function_text.setTextSize(21f);
            section_text.setTextSize(20f);
            home_text1.setTextSize(20f);
            home_text2.setTextSize(20f);
            home_text3.setTextSize(20f);
            func_text1.setTextSize(20f);
            func_text2.setTextSize(20f);
            func_text3.setTextSize(20f);
            func_text4.setTextSize(20f);
            func_text5.setTextSize(20f);
            func_text6.setTextSize(20f);
            title1_huse.setTextSize(21f);
            title1_huse_new.setTextSize(21f);
            title2_huse.setTextSize(21f);
            title2_huse_new.setTextSize(21f);
            huse_text.setTextSize(20f);
            huse_text_new.setTextSize(20f);
            title_bc_home.setTextSize(21f);
            title_bc_home_new.setTextSize(21f);
            bc_home_content_text.setTextSize(20f);
            bc_home_content_text_new.setTextSize(20f);
            bc_huse_content_text_new.setTextSize(20f);
            bc_how_to_use_content_text.setTextSize(20f);
            top_text.setTextSize(24f);

            // Heights and widths are set on the existing layout params without requestLayout. This
            // relies on the method running in onCreate, before the first layout pass.
            bc_search_search_button.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bc_button_big);
            bc_search_clear_button.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bc_button_big);

            function_image.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bc_func_image_big);
            function_image.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.bc_func_image_big);

            open_bc_menu.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bc_button_big);
            open_bc_menu.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.bc_button_big);
            open_bc_search.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bc_button_big);
            open_bc_search.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.bc_button_big);

            // One new params object, full size with only a top margin, goes to all five content
            // panels. It replaces the params from the layout file along with any RelativeLayout
            // rules they held.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.bc_big_margin), 0, 0);

            bc_home.setLayoutParams(params);
            bc_how_to_use.setLayoutParams(params);
            bc_business_functions.setLayoutParams(params);
            bc_manual_content.setLayoutParams(params);
            bc_search_result_layout.setLayoutParams(params);


        }else{
            // Touches the same views in the same way as the large branch, but with 15 and 16 sp
            // text and the small dimension resources. Both branches must list the same views, or a
            // view would keep its layout-file size on one kind of screen.
            bc_search_search_button.setTextSize(15f);
            bc_search_clear_button.setTextSize(15f);
            detail_title.setTextSize(16f);
            detail_content.setTextSize(15f);
            function_text.setTextSize(16f);
            section_text.setTextSize(15f);
            home_text1.setTextSize(15f);
            home_text2.setTextSize(15f);
            home_text3.setTextSize(15f);
            func_text1.setTextSize(15f);
            func_text2.setTextSize(15f);
            func_text3.setTextSize(15f);
            func_text4.setTextSize(15f);
            func_text5.setTextSize(15f);
            func_text6.setTextSize(15f);
            home_read_less.setTextSize(15f);
            huse_read_less.setTextSize(15f);
            title1_huse.setTextSize(16f);
            title1_huse_new.setTextSize(16f);
            title2_huse.setTextSize(16f);
            title2_huse_new.setTextSize(16f);
            huse_text.setTextSize(15f);
            huse_text_new.setTextSize(15f);
            title_bc_home.setTextSize(16f);
            title_bc_home_new.setTextSize(16f);
            bc_huse_content_text_new.setTextSize(15f);
            bc_home_content_text.setTextSize(15f);
            bc_home_content_text_new.setTextSize(15f);
            bc_how_to_use_content_text.setTextSize(15f);
            top_text.setTextSize(18f);

            bc_search_search_button.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.edittext_height_small);
            bc_search_clear_button.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.edittext_height_small);

            function_image.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bc_func_image_small);
            function_image.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.bc_func_image_small);

            open_bc_menu.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bc_button_small);
            open_bc_menu.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.bc_button_small);
            open_bc_search.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bc_button_small);
            open_bc_search.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.bc_button_small);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.bc_small_margin), 0, 0);

            bc_home.setLayoutParams(params);
            bc_how_to_use.setLayoutParams(params);
            bc_business_functions.setLayoutParams(params);
            bc_manual_content.setLayoutParams(params);
            bc_search_result_layout.setLayoutParams(params);
        }
    }
    /**
     * Resets the search form to a single blank row with a new adapter. It runs at start and from
     * the clear button, and it leaves any results on screen unchanged.
     */
    private void setBCSearch(){
        arrayList = new ArrayList<>();
        // One blank row, so the form never opens with no rows at all.
        AddedModel addedModel = new AddedModel(0,"",0);
        arrayList.add(addedModel);

        bc_search_recycler.setHasFixedSize(true);
        layoutManager2 = new LinearLayoutManager(context);
        bc_search_recycler.setLayoutManager(layoutManager2);
        infinityAddAdapter = new InfinityAddAdapter(arrayList,context);
        bc_search_recycler.setAdapter(infinityAddAdapter);
    }
    /**
     * Builds the side menu's chapter tree. Fixed entries come first, then three sections whose
     * chapters are the menuSections names for toptitle 1 to 6, 7 to 15 and 16 to 33. Each chapter
     * holds the bcmanual rows of that section and chapter that have subtitle 0, and under each of
     * those rows the rows whose subtitle is its id. A chapter with no rows still appears, with no
     * children.
     */
    private void createBCMenuList() {
        bcMenuList = new ArrayList<>();
        ArrayList<BCMenuModel> temp = new ArrayList<>();
        // The second constructor argument is 0 for the fixed entries, 1 for chapter headers, 2 for
        // top rows and 3 for child rows.
        BCMenuModel home = new BCMenuModel(0,0,false,getString(R.string.en_bc_menu_home),true,false,new ArrayList<BCMenuModel>());
        // This one spacer instance is added at several positions of bcMenuList.
        BCMenuModel empty = new BCMenuModel(0,0,false,"",false,false,new ArrayList<BCMenuModel>());
        BCMenuModel bf = new BCMenuModel(0,0,false,getString(R.string.en_bc_menu_business_function),false,true,new ArrayList<BCMenuModel>());
        BCMenuModel bf1 = new BCMenuModel(0,0,false,getString(R.string.en_bc_menu_clinical_operation),true,false,new ArrayList<BCMenuModel>());
        BCMenuModel bf2 = new BCMenuModel(0,0,false,getString(R.string.en_bc_menu_commercial),true,false,new ArrayList<BCMenuModel>());
        BCMenuModel bf3 = new BCMenuModel(0,0,false,getString(R.string.en_bc_menu_government_affairs),true,false,new ArrayList<BCMenuModel>());
        BCMenuModel bf4 = new BCMenuModel(0,0,false,getString(R.string.en_bc_menu_market_access),true,false,new ArrayList<BCMenuModel>());
        BCMenuModel bf5 = new BCMenuModel(0,0,false,getString(R.string.en_bc_menu_medical_affairs),true,false,new ArrayList<BCMenuModel>());
        BCMenuModel bf6 = new BCMenuModel(0,0,false,getString(R.string.en_bc_menu_public_affairs),true,false,new ArrayList<BCMenuModel>());
        BCMenuModel FM = new BCMenuModel(0,0,false,getString(R.string.en_bc_menu_full_manual),false,true,new ArrayList<BCMenuModel>());

        ArrayList<BCMenuModel> subA = new ArrayList<>();
        String lang = "en";
        // The preference value "el" reads rows stored with language gr. Every other value,
        // including unset, reads en.
        if(prefs.getString("user_lang","").equals("el"))
            lang = "gr";

        // toptitle 1 to 6 belong to section 1.
        for(int i = 1; i < 7; i++){
            ArrayList<BCMenuModel> subTitle = new ArrayList<>();
            // Reads only live rows (updateref 0, deleted 0) of the current language, sorted by
            // title as text.
            Cursor c = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 1 AND toptitle = "+i+" AND subtitle = 0 AND language=\""+lang+"\"  ORDER BY title ASC",null);
            c.moveToFirst();
            if(c!=null && c.getCount() != 0){
                do{
                    int id = c.getInt(c.getColumnIndex("id"));
                    String title = c.getString(c.getColumnIndex("title"));
                    // Runs one child query per top row, matching subtitle against the parent's id.
                    Cursor c1 = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 1 AND toptitle = "+i+" AND subtitle = "+id+" AND language='"+lang+"' ORDER BY title ASC",null);
                    ArrayList<BCMenuModel> subSubTitle = new ArrayList<>();
                    c1.moveToFirst();
                    if(c1!=null && c1.getCount() != 0){
                        do{
                            int subid = c1.getInt(c1.getColumnIndex("id"));
                            String subtitle = c1.getString(c1.getColumnIndex("title"));
                            BCMenuModel tempsubSub = new BCMenuModel(subid,3,false,subtitle,true,false,new ArrayList<BCMenuModel>());
                            subSubTitle.add(tempsubSub);
                        }while (c1.moveToNext());
                    }
                    c1.close();
                    BCMenuModel tempSub = new BCMenuModel(id,2,false,title,true,false,subSubTitle);
                    subTitle.add(tempSub);
                }while (c.moveToNext());
            }
            c.close();
            // The chapter header is added even when subTitle is empty, so every chapter appears in
            // the menu.
            BCMenuModel tempStatic = new BCMenuModel(0,1,false,menuSections.get(i),true,false,subTitle);
            subA.add(tempStatic);
        }

        BCMenuModel secA = new BCMenuModel(0,0,false,getString(R.string.en_bcmanual_section_a_stings),true,false,subA);

        ArrayList<BCMenuModel> subB = new ArrayList<>();
        // toptitle 7 to 15 belong to section 2.
        for(int i = 7; i < 16; i++){
            ArrayList<BCMenuModel> subTitle = new ArrayList<>();
            Cursor c = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 2 AND toptitle = "+i+" AND subtitle = 0 AND language='"+lang+"' ORDER BY title ASC",null);
            c.moveToFirst();
            if(c!=null && c.getCount() != 0){
                do{
                    int id = c.getInt(c.getColumnIndex("id"));
                    String title = c.getString(c.getColumnIndex("title"));
                    Cursor c1 = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 2 AND toptitle = "+i+" AND subtitle = "+id+" AND language='"+lang+"' ORDER BY title ASC",null);
                    ArrayList<BCMenuModel> subSubTitle = new ArrayList<>();
                    c1.moveToFirst();
                    if(c1!=null && c1.getCount() != 0){
                        do{
                            int subid = c1.getInt(c1.getColumnIndex("id"));
                            String subtitle = c1.getString(c1.getColumnIndex("title"));
                            BCMenuModel tempsubSub = new BCMenuModel(subid,3,false,subtitle,true,false,new ArrayList<BCMenuModel>());
                            subSubTitle.add(tempsubSub);
                        }while (c1.moveToNext());
                    }
                    c1.close();
                    BCMenuModel tempSub = new BCMenuModel(id,2,false,title,true,false,subSubTitle);
                    subTitle.add(tempSub);
                }while (c.moveToNext());
            }
            c.close();
            BCMenuModel tempStatic = new BCMenuModel(0,1,false,menuSections.get(i),true,false,subTitle);
            subB.add(tempStatic);
        }

        BCMenuModel secB = new BCMenuModel(0,0,false,getString(R.string.en_bcmanual_section_b_stings),true,false,subB);

        ArrayList<BCMenuModel> subC = new ArrayList<>();
        // toptitle 16 to 33 belong to section 3. 33 is the last index of menuSections, so raising
        // this bound would run past the list.
        for(int i = 16; i < 34; i++){
            ArrayList<BCMenuModel> subTitle = new ArrayList<>();
            Cursor c = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 3 AND toptitle = "+i+" AND subtitle = 0  AND language='"+lang+"' ORDER BY title ASC",null);
            c.moveToFirst();
            if(c!=null && c.getCount() != 0){
                do{
                    int id = c.getInt(c.getColumnIndex("id"));
                    String title = c.getString(c.getColumnIndex("title"));
                    Cursor c1 = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 3 AND toptitle = "+i+" AND subtitle = "+id+" AND language='"+lang+"' ORDER BY title ASC",null);
                    ArrayList<BCMenuModel> subSubTitle = new ArrayList<>();
                    c1.moveToFirst();
                    if(c1!=null && c1.getCount() != 0){
                        do{
                            int subid = c1.getInt(c1.getColumnIndex("id"));
                            String subtitle = c1.getString(c1.getColumnIndex("title"));
                            BCMenuModel tempsubSub = new BCMenuModel(subid,3,false,subtitle,true,false,new ArrayList<BCMenuModel>());
                            subSubTitle.add(tempsubSub);
                        }while (c1.moveToNext());
                    }
                    c1.close();
                    BCMenuModel tempSub = new BCMenuModel(id,2,false,title,true,false,subSubTitle);
                    subTitle.add(tempSub);
                }while (c.moveToNext());
            }
            c.close();
            BCMenuModel tempStatic = new BCMenuModel(0,1,false,menuSections.get(i),true,false,subTitle);
            subC.add(tempStatic);
        }

        BCMenuModel secC = new BCMenuModel(0,0,false,getString(R.string.en_bcmanual_section_c_stings),true,false,subC);

        // Final order: home, two spacers, the business function header, a spacer, the six
        // functions at indices 5 to 10, two spacers, the full manual header, a spacer, then
        // sections A, B and C, 18 entries in all. Indices 5 to 10 are the same values the tiles
        // pass to loadBusinessFunction.
        bcMenuList.add(home);
        bcMenuList.add(empty);
        bcMenuList.add(empty);
        bcMenuList.add(bf);
        bcMenuList.add(empty);
        bcMenuList.add(bf1);
        bcMenuList.add(bf2);
        bcMenuList.add(bf3);
        bcMenuList.add(bf4);
        bcMenuList.add(bf5);
        bcMenuList.add(bf6);
        bcMenuList.add(empty);
        bcMenuList.add(empty);
        bcMenuList.add(FM);
        bcMenuList.add(empty);
        bcMenuList.add(secA);
        bcMenuList.add(secB);
        bcMenuList.add(secC);
        // Binds the new list now. onCreate calls setBCMenu again right after this method returns.
        setBCMenu();
    }
    /**
     * Gives bc_menu_recycler a new layout manager and a new adapter over bcMenuList. Changing the
     * list afterwards needs another call here for the menu to show it.
     */
    private void setBCMenu() {
        bc_menu_recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        bc_menu_recycler.setLayoutManager(layoutManager);
        bcMenuAdapter = new BcMenuAdapter(bcMenuList,context);
        bc_menu_recycler.setAdapter(bcMenuAdapter);
    }
    /**
     * Looks up the app menu items and gives each one a target screen. Most items hide menu_layout
     * with the slide-out animation before they start the next activity. FAQ and notifications
     * start theirs without hiding the menu, and FAQ and logout also finish this activity.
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
                // Starts a new instance of this same activity on top, with its own history and
                // menu tree. This instance stays underneath it.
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
                // The log entry is posted first because it needs user_logid, which is removed
                // below. user_logid must hold a decimal int, or parseInt throws before any key is
                // cleared.
                SharedPreferences sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
                String user_id = sharedPreferences.getString("user_logid", "");
                Functions.postToLog(context,"logout", Integer.parseInt(user_id),"logout",""+ Calendar.getInstance().getTimeInMillis());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Only these five user keys are removed. user_lang and any other keys in "User"
                // stay, so the language setting survives logout.
                editor.remove("user_id");
                editor.remove("user_name");
                editor.remove("user_surname");
                editor.remove("user_email");
                editor.remove("user_logid");
                editor.apply();
                // finish removes this screen, so back from the login screen does not return here.
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();

            }
        });


    }
    /**
     * Runs for every touch event before any child view sees it. Each open panel (app menu, chapter
     * menu, search) is hidden when the touch falls outside both its content area and its own
     * toggle button, comparing getRawX/getRawY against global visible bounds. The toggle is
     * excluded because otherwise the down event would hide the panel, and the toggle's click would
     * then see GONE and open it again.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect viewRect = new Rect();
        Rect viewRect2 = new Rect();
        Rect viewRect3 = new Rect();
        Rect viewRect4 = new Rect();
        Rect viewRect5 = new Rect();
        Rect viewRect6 = new Rect();
        menu_view.getGlobalVisibleRect(viewRect);
        menu_button.getGlobalVisibleRect(viewRect2);
        bc_menu_ic.getGlobalVisibleRect(viewRect3);
        open_bc_menu.getGlobalVisibleRect(viewRect4);
        bc_search_ic.getGlobalVisibleRect(viewRect5);
        open_bc_search.getGlobalVisibleRect(viewRect6);
        // Each panel is checked on its own, so a single touch can close more than one open panel.
        if (menu_layout.getVisibility() == View.VISIBLE) {
            if(!viewRect.contains((int)ev.getRawX(),(int)ev.getRawY()) && !viewRect2.contains((int)ev.getRawX(),(int)ev.getRawY())){
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
            }
        }
        if(bc_menu.getVisibility() == View.VISIBLE){
            if(!viewRect3.contains((int)ev.getRawX(),(int)ev.getRawY()) && !viewRect4.contains((int)ev.getRawX(),(int)ev.getRawY())){
                bc_menu.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
                bc_menu.setVisibility(View.GONE);
            }
        }

        if(bc_search.getVisibility() == View.VISIBLE){
            if(!viewRect5.contains((int)ev.getRawX(),(int)ev.getRawY()) && !viewRect6.contains((int)ev.getRawX(),(int)ev.getRawY())){
                bc_search.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_menu_close_anim));
                bc_search.setVisibility(View.GONE);
            }
        }


        // Always passes the event on, so a touch that closes a panel still reaches the view under
        // it.
        return super.dispatchTouchEvent( ev );
    }
    /**
     * Light status bar icons need API 23 (M), so older devices keep the theme's status bar
     * unchanged.
     */
    private void setStatusBarColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.webViewGrey));
            // setSystemUiVisibility replaces the current flags with only the light status bar
            // flag, so the icons draw dark on the grey bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    /**
     * Wires the expand toggles, the app menu and side panel toggles, the six function tiles and
     * the two search form buttons.
     */
    private void setButtonClicks(){
        // The label and the open_huse_new header run the same toggle. The label reads Read More
        // while the text is hidden and Read Less while it is shown.
        huse_read_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bc_huse_content_text_new.getVisibility() == View.VISIBLE){
                    bc_huse_content_text_new.setVisibility(View.GONE);
                    huse_read_less.setText("Read More");
                }else{
                    bc_huse_content_text_new.setVisibility(View.VISIBLE);
                    huse_read_less.setText("Read Less");
                }
            }
        });
        findViewById(R.id.open_huse_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bc_huse_content_text_new.getVisibility() == View.VISIBLE){
                    bc_huse_content_text_new.setVisibility(View.GONE);
                    huse_read_less.setText("Read More");
                }else{
                    bc_huse_content_text_new.setVisibility(View.VISIBLE);
                    huse_read_less.setText("Read Less");
                }
            }
        });
        // The home toggles hide the label together with the text, so once it is collapsed only
        // this header can expand it again.
        open_home_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bc_home_content_text_new.getVisibility() == View.VISIBLE){
                    bc_home_content_text_new.setVisibility(View.GONE);
                    home_read_less.setVisibility(View.GONE);
                }else{
                    bc_home_content_text_new.setVisibility(View.VISIBLE);
                    home_read_less.setVisibility(View.VISIBLE);
                }
            }
        });
        home_read_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bc_home_content_text_new.getVisibility() == View.VISIBLE){
                    bc_home_content_text_new.setVisibility(View.GONE);
                    home_read_less.setVisibility(View.GONE);
                }else{
                    bc_home_content_text_new.setVisibility(View.VISIBLE);
                    home_read_less.setVisibility(View.VISIBLE);
                }
            }
        });
        // Slides the app menu in or out depending on its current visibility.
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menu_layout.getVisibility() == View.GONE){
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.left_to_right_anim));
                    menu_layout.setVisibility(View.VISIBLE);
                }else {
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                    menu_layout.setVisibility(View.GONE);
                }
            }
        });
        // Opens the chapter menu when it is gone and closes it otherwise, the same way as the
        // search toggle below.
        open_bc_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bc_menu.getVisibility() == View.GONE){
                    openBCMenu();
                }else {
                    closeBCMenu();
                }
            }
        });
        open_bc_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bc_search.getVisibility() == View.GONE){
                    openBCSearch();
                }else {
                    closeBCSearch();
                }
            }
        });

        // Tile n passes 4 + n, the position of that function in bcMenuList. loadBusinessFunction
        // subtracts 4 to get back to function id n.
        busFunc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBusinessFunction(5);
            }
        });
        busFunc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBusinessFunction(6);
            }
        });
        busFunc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBusinessFunction(7);
            }
        });
        busFunc4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBusinessFunction(8);
            }
        });
        busFunc5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBusinessFunction(9);
            }
        });
        busFunc6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBusinessFunction(10);
            }
        });


        bc_search_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first. The rows are read through the adapter's static
                // getDataList, not through the arrayList field.
                Functions.closeKeyboard(RealBCManualActivity.this,bc_search_search_button);
                ArrayList<AddedModel> list = InfinityAddAdapter.getDataList();
                createSearchSQL(list);
            }
        });
        bc_search_clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only rebuilds the form rows. Any results on screen and the history are
                // kept.
                setBCSearch();
            }
        });
    }
    /**
     * Turns the search rows into one SQL condition that searchWithSQL appends to its base query. A
     * row with text gives a condition chosen by its first spinner value: 0 matches titles or
     * tagged entries and collects chapter numbers, 1 matches titles and collects chapter numbers,
     * 2 matches tagged entries only. The row conditions are joined by connectors, and the result
     * is prefixed with AND and widened by OR toptitle IN (...) when chapter numbers were
     * collected.
     */
    private void createSearchSQL(ArrayList<AddedModel> list) {
        String whereSQL1 = "";
        String topTitleArray = "";
        for(int i = 0; i <list.size();i++){
            String wQuest1 = "";
            topTitleArray = "";
            int type = list.get(i).getFirst_spinner_value();
            String question = list.get(i).getSearch_text();
            String qType = "";

            // The first row has no connector. Row i uses the connector chosen on row i-1, even
            // when that row had no text.
            if(i>0){
                qType = conjuction[list.get(i-1).getSecond_spinner_value()];
            }
            if(!question.isEmpty()){
                // Escape single quotes so the search text stays inside the SQL string literal
                String escapedQuestion = question.replace("'", "''");
                //Add Search Log
                Functions.postToSearchLog(context,type+1,question,0,1,""+Calendar.getInstance().getTimeInMillis());
                switch (type){
                    case 0:
                        wQuest1 = "title LIKE '%" + escapedQuestion + "%'";
                        for (int a = 0;a < menuSections.size();a++){
                            // Compares the raw text case-insensitively, and the blank entry 0
                            // never matches non-empty text. For "gift", chapter 10 (Gifts, patient
                            // support and other items) matches and "10," is appended.
                            if(menuSections.get(a).toLowerCase().contains(question.toLowerCase())){
                                topTitleArray = topTitleArray + a + ",";
                            }
                        }
                        // Finds the tags whose name contains the text. Their ids are collected
                        // with a trailing comma, such as "3,8,", which is trimmed below to "3,8".
                        Cursor c = my_db.rawQuery("SELECT * FROM tags WHERE name LIKE '%"+escapedQuestion+"%' AND deleted=0 AND updateref=0",null);
                        String tagIdList = "";
                        c.moveToFirst();
                        if(c!=null && c.getCount() != 0){
                            do {
                                int id = c.getInt(c.getColumnIndex("id"));
                                tagIdList = tagIdList + id + ",";
                            }while (c.moveToNext());
                        }
                        c.close();
                        if(!tagIdList.isEmpty()){
                            tagIdList = tagIdList.substring(0,(tagIdList.length()-1));
                            // tag_relation rows of type 1 link a tag to a bcmanual id in
                            // relationID. Those ids widen the title match with OR id IN (...).
                            String queryString1 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 1 AND tagID IN ("+tagIdList+")";
                            Cursor c1 = my_db.rawQuery(queryString1,null);
                            String bcList1 = "";
                            c1.moveToFirst();
                            if(c1!=null && c1.getCount() != 0){
                                do {
                                    int id = c1.getInt(c1.getColumnIndex("relationID"));
                                    bcList1 = bcList1 + id + ",";
                                }while (c1.moveToNext());
                            }
                            c1.close();
                            if(!bcList1.isEmpty()){
                                String bcList11 =bcList1.substring(0,(bcList1.length()-1));
                                wQuest1 = wQuest1 + " OR id IN ("+bcList11+")  ";
                            }
                        }
                        // The parentheses keep the inner OR together when this row is joined to
                        // the others.
                        wQuest1 = "("+wQuest1+")";
                        break;
                    // Title and chapter-name matching without the tag lookup. The bare LIKE is
                    // left without parentheses.
                    case 1:
                        wQuest1 = "title LIKE '%" + escapedQuestion + "%'";
                        for (int a = 0;a < menuSections.size();a++){
                            if(menuSections.get(a).toLowerCase().contains(question.toLowerCase())){
                                topTitleArray = topTitleArray + a + ",";
                            }
                        }
                        break;
                    case 2:
                        // Tag matching only, using the same tag and relation lookup as type 0.
                        Cursor c1 = my_db.rawQuery("SELECT * FROM tags WHERE name LIKE '%"+escapedQuestion+"%' AND deleted=0 AND updateref=0",null);
                        String tagIdList1 = "";
                        c1.moveToFirst();
                        if(c1!=null && c1.getCount() != 0){
                            do {
                                int id = c1.getInt(c1.getColumnIndex("id"));
                                tagIdList1 = tagIdList1 + id + ",";

                            }while (c1.moveToNext());
                        }
                        c1.close();
                        if(!tagIdList1.isEmpty()){
                            tagIdList1 = tagIdList1.substring(0,(tagIdList1.length()-1));
                            String queryString1 = "SELECT * FROM tag_relation WHERE deleted=0 AND updateref = 0 AND type = 1 AND tagID IN ("+tagIdList1+")";
                            Cursor c2 = my_db.rawQuery(queryString1,null);
                            String bcList1 = "";
                            c2.moveToFirst();
                            if(c2!=null && c2.getCount() != 0){
                                do {
                                    int id = c2.getInt(c2.getColumnIndex("relationID"));
                                    bcList1 = bcList1 + id + ",";
                                }while (c2.moveToNext());
                            }
                            c2.close();
                            if(!bcList1.isEmpty()){
                                String bcList11 =bcList1.substring(0,(bcList1.length()-1));
                                // wQuest1 is still empty at this point, so this line gives the
                                // bare id IN list.
                                wQuest1 = wQuest1 + " id IN ("+bcList11+")  ";
                            }
                        }
                        // No tag or no tagged entry: an empty condition would be "()", so it
                        // matches no id instead, as the general search does.
                        if(wQuest1.isEmpty())
                            wQuest1 = "id IN (0)";
                        wQuest1 = "("+wQuest1+")";
                        break;
                }
                // Nesting follows the row index: rows A, B, C joined by AND then OR give "(A AND
                // B) OR C". Rows before the first one with text add nothing, so that row starts
                // the condition without a connector.
                switch (whereSQL1.isEmpty() ? 0 : i){
                    case 0:
                        whereSQL1 = wQuest1;
                        break;
                    case 1:
                        whereSQL1 = whereSQL1 + " "+qType+" "+wQuest1;
                        break;
                    default:
                        whereSQL1 =  "("+whereSQL1+") "+ qType +" "+wQuest1;
                        break;
                }
            }
        }
        // When every row is blank, whereSQL1 stays empty and searchWithSQL lists every live entry
        // of the language.
        if(!whereSQL1.isEmpty()){
            if(topTitleArray.equals(""))
                whereSQL1 = " AND ("+whereSQL1+")";
            else{
                Log.i(TAG, "createSearchSQL: %%%%"+topTitleArray);
                // Drops the trailing comma, so "10," becomes "10" and gives toptitle IN (10).
                topTitleArray = topTitleArray.substring(0,(topTitleArray.length()-1));
                Log.i(TAG, "createSearchSQL: %%%%"+topTitleArray);
                // A chapter-name match adds whole chapters alongside the row conditions, so an
                // entry in chapter 10 is listed even when its title does not contain the text.
                whereSQL1 = " AND (("+whereSQL1+") OR (toptitle IN ("+topTitleArray+")))";
            }
        }

        searchWithSQL(whereSQL1);
    }
    /**
     * Holds the results of the latest search or the list restored by onBackPressed.
     * loadSearcResultToTable reads it.
     */
    private ArrayList<BCModel> bc_search_result;
    /**
     * Runs the base query for live rows of the current language with the given condition appended,
     * sorted by title. It builds one BCModel per row with that row's tag names joined by commas,
     * leaves out rows whose content is blank after trimming, and then shows the results.
     */
    private void searchWithSQL(String whereSQL1) {
        bc_search_result = new ArrayList<>();
        String lang = "en";
        if(prefs.getString("user_lang","").equals("el"))
            lang = "gr";
        // With whereSQL1 set to " AND (title LIKE '%gift%')", the query reads ... WHERE deleted=0
        // AND updateref = 0 AND language = "en"  AND (title LIKE '%gift%') ORDER BY title ASC.
        String sql = "SELECT * FROM bcmanual WHERE deleted=0 AND updateref = 0 AND language = \""+lang+"\" "+whereSQL1+ " ORDER BY title ASC";
        Cursor cursor = my_db.rawQuery(sql,null);
        cursor.moveToFirst();
        if(cursor!=null && cursor.getCount() !=0 ){
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int section  = cursor.getInt(cursor.getColumnIndex("section"));
                int topTitle = cursor.getInt(cursor.getColumnIndex("toptitle"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String addDate = cursor.getString(cursor.getColumnIndex("addDate"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String relations = "";
                // Two lookups per result row: first its tag ids, then each tag's name.
                Cursor c1 = my_db.rawQuery("SELECT tagID FROM tag_relation WHERE updateref = 0 AND type = 1 AND relationID = "+id+" AND deleted = 0",null);
                c1.moveToFirst();
                if(c1!=null&&c1.getCount()!=0){
                    do{
                        int tagID = c1.getInt(c1.getColumnIndex("tagID"));
                        Cursor c2 = my_db.rawQuery("SELECT id,name FROM tags WHERE updateref = 0 AND deleted = 0 AND id = "+tagID,null);
                        c2.moveToFirst();
                        if(c2!=null&&c2.getCount()!=0){
                            do{
                                relations = relations + c2.getString(c2.getColumnIndex("name"))+", ";
                            }while (c2.moveToNext());
                        }
                        c2.close();
                    }while (c1.moveToNext());
                }
                c1.close();
                if(!relations.equals("")){
                    // Removes the final ", ". Names a and b build "a, b, ", which becomes "a, b".
                    relations = relations.substring(0,relations.length()-2);
                }
                BCModel model = new BCModel(id,title,content,relations,addDate,section,topTitle);
                // A row with blank content is counted by the query but never shown, so the count
                // text matches only the listed rows.
                if(!content.trim().equals(""))
                    bc_search_result.add(model);
                else
                    Log.i(TAG, "searchWithSQL: %%%% title "+title+"eklendi");
            }while (cursor.moveToNext());
        }
        cursor.close();
        loadSearcResultToTable();
    }
    /**
     * Shows bc_search_result in the results panel with its count, closes the search panel and
     * hides the other four content panels.
     */
    private void loadSearcResultToTable() {
        // The key and the list are pushed only when results are not already the current screen, so
        // consecutive searches share one history entry and one stored list.
        if(!backList.get(backList.size() - 1).equals("searchResult")){
            backList.add("searchResult");
            backSearchList.add(bc_search_result);
        }
        closeBCSearch();
        bc_home.setVisibility(View.GONE);
        bc_how_to_use.setVisibility(View.GONE);
        bc_business_functions.setVisibility(View.GONE);
        bc_manual_content.setVisibility(View.GONE);
        bc_search_result_layout.setVisibility(View.VISIBLE);
        search_content_count_text.setText(bc_search_result.size() + " "+getString(R.string.en_real_bc_content_found_text));
        bc_search_result_recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        bc_search_result_recycler.setLayoutManager(layoutManager);
        // A new adapter over the current list on every call.
        bcSearchResultAdapter = new BCSearchResultAdapter(bc_search_result,context);
        bc_search_result_recycler.setAdapter(bcSearchResultAdapter);
    }
    /**
     * The close methods are guarded so their animation only plays on a visible panel. The open
     * methods have no guard, so their callers check visibility first.
     */
    private void closeBCSearch() {
        if(bc_search.getVisibility() == View.VISIBLE){
            bc_search.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_menu_close_anim));
            bc_search.setVisibility(View.GONE);
        }
    }
    private void openBCSearch() {
        bc_search.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_menu_open_anim));
        bc_search.setVisibility(View.VISIBLE);
    }
    private void closeBCMenu() {
        if(bc_menu.getVisibility() == View.VISIBLE){
            bc_menu.startAnimation(AnimationUtils.loadAnimation(context,R.anim.right_to_left_anim));
            bc_menu.setVisibility(View.GONE);
        }
    }
    private void openBCMenu() {
        bc_menu.startAnimation(AnimationUtils.loadAnimation(context,R.anim.left_to_right_anim));
        bc_menu.setVisibility(View.VISIBLE);
    }

    /**
     * Computes the screen diagonal in inches from the pixel size and the physical dots per inch on
     * each axis. A 1080 by 1920 display at 420 dpi on both axes gives 2.571 and 4.571 inches, and
     * sqrt(6.61 + 20.90) ≈ 5.25.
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
     * This shows bc_home, which holds bc_home_new, and the history key is pushed only when it
     * differs from the current top.
     */
    public void loadHomePage() {
        // Each load method logs a view event before it switches panels, including when
        // onBackPressed replays it.
        Functions.postToLog(context,"bcmanual",0,"view-home",""+Calendar.getInstance().getTimeInMillis());
        // An empty history gets no key. Only onCreate seeds the first one.
        if(backList.size() != 0){
            if(!backList.get(backList.size() - 1).equals("home"))
                backList.add("home");
        }
        closeBCMenu();
        bc_home.setVisibility(View.VISIBLE);
        bc_how_to_use.setVisibility(View.GONE);
        bc_business_functions.setVisibility(View.GONE);
        bc_manual_content.setVisibility(View.GONE);
        bc_search_result_layout.setVisibility(View.GONE);
    }
    /**
     * Shows the how-to-use panel. It logs view-manual and pushes "how to use" unless that key is
     * already on top.
     */
    public void loadHowToUse() {
        Functions.postToLog(context,"bcmanual",0,"view-manual",""+Calendar.getInstance().getTimeInMillis());
        if(backList.size() != 0){
            if(!backList.get(backList.size() - 1).equals("how to use"))
                backList.add("how to use");
        }
        closeBCMenu();
        bc_manual_content.setVisibility(View.GONE);
        bc_home.setVisibility(View.GONE);
        bc_business_functions.setVisibility(View.GONE);
        bc_search_result_layout.setVisibility(View.GONE);
        bc_how_to_use.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the business function screen for a bcMenuList position from 5 to 10. Position minus 4
     * is the function id, 1 to 6, which is logged and used to filter the chapter tree. Any other
     * position still switches the screen but keeps the previous title and image.
     */
    public void loadBusinessFunction(final int position) {
        Functions.postToLog(context,"bcmanual_func",position - 4,"view",""+Calendar.getInstance().getTimeInMillis());
        if(backList.size() != 0){
            // The key stores the position, not the function id, so onBackPressed can pass it
            // straight back to this method.
            if(!backList.get(backList.size() - 1).equals("BF~"+position))
                backList.add("BF~"+position);
        }
        closeBCMenu();
        bc_manual_content.setVisibility(View.GONE);
        bc_home.setVisibility(View.GONE);
        bc_how_to_use.setVisibility(View.GONE);
        bc_search_result_layout.setVisibility(View.GONE);
        bc_business_functions.setVisibility(View.VISIBLE);
        switch (position){
            case 5:
                function_text.setText(getString(R.string.en_tab_menu_clinical_operation));
                function_image.setImageDrawable(getResources().getDrawable(R.drawable.clinical));
                break;
            case 6:
                function_text.setText(getString(R.string.en_tab_menu_commercial));
                function_image.setImageDrawable(getResources().getDrawable(R.drawable.commercial));
                break;
            case 7:
                function_text.setText(getString(R.string.en_tab_menu_government_affairs));
                function_image.setImageDrawable(getResources().getDrawable(R.drawable.gowemment));
                break;
            case 8:
                function_text.setText(getString(R.string.en_tab_menu_market_access));
                function_image.setImageDrawable(getResources().getDrawable(R.drawable.marketaccess));
                break;
            case 9:
                function_text.setText(getString(R.string.en_tab_menu_medical_affairs));
                function_image.setImageDrawable(getResources().getDrawable(R.drawable.medical));
                break;
            case 10:
                function_text.setText(getString(R.string.en_tab_menu_public_affairs));
                function_image.setImageDrawable(getResources().getDrawable(R.drawable.publicaffair));
                break;
        }
        // A new adapter on every call, which resets the spinner to its first item, section A.
        ArrayAdapter<String> arrayAdapter;
        if ((int)getInches() > 7) {
            arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_big, sectionList);
        } else {
            arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, sectionList);
        }
        section_spinner.setAdapter(arrayAdapter);
        // The listener captures this call's position. Picking a section shows its subtitle and
        // rebuilds the table. Spinner selection callbacks are posted, so the table is also built
        // right away below without waiting for one.
        section_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                section_text.setText(sectionList2.get(pos));
                loadBusinessFunctionTable(position - 4);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        loadBusinessFunctionTable(position - 4);
    }
    /**
     * Builds businessTableList for the section selected in the spinner, keeping only rows whose
     * bsFunction list contains function_id. A matching row keeps only its matching children, and a
     * chapter is added only when at least one of its rows matched. Spinner positions 0, 1 and 2
     * map to sections 1, 2 and 3 with toptitle ranges 1 to 6, 7 to 15 and 16 to 33.
     */
    private void loadBusinessFunctionTable(int function_id) {
        int section = section_spinner.getSelectedItemPosition();
        businessTableList = new ArrayList<>();
        switch (section){
            case 0:
                String lang = "en";
                if(prefs.getString("user_lang","").equals("el"))
                    lang = "gr";
                for(int i = 1; i < 7; i++){
                    ArrayList<BCMenuModel> subTitle = new ArrayList<>();
                    Cursor c = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 1 AND toptitle = "+i+" AND subtitle = 0 AND language=\""+lang+"\"  ORDER BY title ASC",null);
                    c.moveToFirst();
                    if(c!=null && c.getCount() != 0){
                        do{
                            int id = c.getInt(c.getColumnIndex("id"));
                            String title = c.getString(c.getColumnIndex("title"));
                            // bsFunction is a ';'-separated list of function ids, so "1;4" matches
                            // functions 1 and 4. An empty value splits into one empty string, and
                            // parseInt then throws.
                            String bsFunc = c.getString(c.getColumnIndex("bsFunction"));
                            String splitFunc [] = bsFunc.split(";");
                            boolean isFound = isContain(splitFunc,function_id);
                            if(isFound){
                                Cursor c1 = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 1 AND toptitle = "+i+" AND subtitle = "+id+" AND language= \""+lang+"\"  ORDER BY title ASC",null);
                                ArrayList<BCMenuModel> subSubTitle = new ArrayList<>();
                                c1.moveToFirst();
                                if(c1!=null && c1.getCount() != 0){
                                    do{
                                        int subid = c1.getInt(c1.getColumnIndex("id"));
                                        String subtitle = c1.getString(c1.getColumnIndex("title"));
                                        String bsFuncSub = c1.getString(c1.getColumnIndex("bsFunction"));
                                        String splitFuncSub [] = bsFuncSub.split(";");
                                        boolean isFoundSub = isContain(splitFuncSub,function_id);
                                        if(isFoundSub){
                                            BCMenuModel tempsubSub = new BCMenuModel(subid,3,false,subtitle,true,false,new ArrayList<BCMenuModel>());
                                            subSubTitle.add(tempsubSub);
                                        }
                                    }while (c1.moveToNext());
                                }
                                c1.close();
                                BCMenuModel tempSub = new BCMenuModel(id,2,false,title,true,false,subSubTitle);
                                subTitle.add(tempSub);
                            }
                        }while (c.moveToNext());
                    }
                    c.close();
                    BCMenuModel tempStatic = new BCMenuModel(0,1,false,menuSections.get(i),true,false,subTitle);
                    // Unlike the side menu, a chapter with no matching rows is left out.
                    if(subTitle.size() > 0){
                        businessTableList.add(tempStatic);
                    }
                }
                reloadBusinessFunctionTable();
                break;
            case 1:
                // lang was declared in case 0 and is only assigned here, because all switch cases
                // share one scope.
                lang = "en";
                if(prefs.getString("user_lang","").equals("el"))
                    lang = "gr";
                for(int i = 7; i < 16; i++){
                    ArrayList<BCMenuModel> subTitle = new ArrayList<>();
                    Cursor c = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 2 AND toptitle = "+i+" AND subtitle = 0 AND language=\""+lang+"\"  ORDER BY title ASC",null);
                    c.moveToFirst();
                    if(c!=null && c.getCount() != 0){
                        do{
                            int id = c.getInt(c.getColumnIndex("id"));
                            String title = c.getString(c.getColumnIndex("title"));
                            String bsFunc = c.getString(c.getColumnIndex("bsFunction"));
                            String splitFunc [] = bsFunc.split(";");
                            boolean isFound = isContain(splitFunc,function_id);
                            if(isFound){
                                Cursor c1 = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 2 AND toptitle = "+i+" AND subtitle = "+id+" AND language= \""+lang+"\"  ORDER BY title ASC",null);
                                ArrayList<BCMenuModel> subSubTitle = new ArrayList<>();
                                c1.moveToFirst();
                                if(c1!=null && c1.getCount() != 0){
                                    do{
                                        int subid = c1.getInt(c1.getColumnIndex("id"));
                                        String subtitle = c1.getString(c1.getColumnIndex("title"));
                                        String bsFuncSub = c1.getString(c1.getColumnIndex("bsFunction"));
                                        String splitFuncSub [] = bsFuncSub.split(";");
                                        boolean isFoundSub = isContain(splitFuncSub,function_id);
                                        if(isFoundSub){
                                            BCMenuModel tempsubSub = new BCMenuModel(subid,3,false,subtitle,true,false,new ArrayList<BCMenuModel>());
                                            subSubTitle.add(tempsubSub);
                                        }
                                    }while (c1.moveToNext());
                                }
                                c1.close();
                                BCMenuModel tempSub = new BCMenuModel(id,2,false,title,true,false,subSubTitle);
                                subTitle.add(tempSub);
                            }
                        }while (c.moveToNext());
                    }
                    c.close();
                    BCMenuModel tempStatic = new BCMenuModel(0,1,false,menuSections.get(i),true,false,subTitle);
                    if(subTitle.size() > 0){
                        businessTableList.add(tempStatic);
                    }

                }
                reloadBusinessFunctionTable();
                break;
            case 2:
                lang = "en";
                if(prefs.getString("user_lang","").equals("el"))
                    lang = "gr";
                for(int i = 16; i < 34; i++){
                    ArrayList<BCMenuModel> subTitle = new ArrayList<>();
                    Cursor c = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 3 AND toptitle = "+i+" AND subtitle = 0 AND language=\""+lang+"\"  ORDER BY title ASC",null);
                    c.moveToFirst();
                    if(c!=null && c.getCount() != 0){
                        do{
                            int id = c.getInt(c.getColumnIndex("id"));
                            String title = c.getString(c.getColumnIndex("title"));
                            String bsFunc = c.getString(c.getColumnIndex("bsFunction"));
                            String splitFunc [] = bsFunc.split(";");
                            boolean isFound = isContain(splitFunc,function_id);
                            if(isFound){
                                Cursor c1 = my_db.rawQuery("SELECT * FROM bcmanual WHERE updateref = 0 AND deleted = 0 AND section = 3 AND toptitle = "+i+" AND subtitle = "+id+" AND language= \""+lang+"\"  ORDER BY title ASC",null);
                                ArrayList<BCMenuModel> subSubTitle = new ArrayList<>();
                                c1.moveToFirst();
                                if(c1!=null && c1.getCount() != 0){
                                    do{
                                        int subid = c1.getInt(c1.getColumnIndex("id"));
                                        String subtitle = c1.getString(c1.getColumnIndex("title"));
                                        String bsFuncSub = c1.getString(c1.getColumnIndex("bsFunction"));
                                        String splitFuncSub [] = bsFuncSub.split(";");
                                        boolean isFoundSub = isContain(splitFuncSub,function_id);
                                        if(isFoundSub){
                                            BCMenuModel tempsubSub = new BCMenuModel(subid,3,false,subtitle,true,false,new ArrayList<BCMenuModel>());
                                            subSubTitle.add(tempsubSub);
                                        }
                                    }while (c1.moveToNext());
                                }
                                c1.close();
                                BCMenuModel tempSub = new BCMenuModel(id,2,false,title,true,false,subSubTitle);
                                subTitle.add(tempSub);
                            }
                        }while (c.moveToNext());
                    }
                    c.close();
                    BCMenuModel tempStatic = new BCMenuModel(0,1,false,menuSections.get(i),true,false,subTitle);
                    if(subTitle.size() > 0){
                        businessTableList.add(tempStatic);
                    }
                }
                reloadBusinessFunctionTable();

                break;
        }
        // Also runs after every case, so a position outside 0 to 2, such as no selection, shows an
        // empty table.
        reloadBusinessFunctionTable();
    }
    /**
     * A linear scan that parses each entry until one equals function_id. Entries after the first
     * match are never parsed, so a malformed entry only throws if it comes before a match.
     */
    private boolean isContain(String[] bcFunctions, int function_id) {
        boolean isContain = false;
        for(int i = 0; i<bcFunctions.length;i++){
            if(Integer.parseInt(bcFunctions[i]) == function_id){
                isContain = true;
                break;
            }
        }
        return isContain;
    }
    /**
     * Rebinds bc_business_recycler to a new adapter over businessTableList. The layoutManager2
     * field is overwritten, and bc_search_recycler keeps the manager it already holds.
     */
    private void reloadBusinessFunctionTable() {
        bc_business_recycler.setHasFixedSize(true);
        layoutManager2 = new LinearLayoutManager(context);
        bc_business_recycler.setLayoutManager(layoutManager2);
        businessFunctionAdapter = new BusinessFunctionAdapter(businessTableList,context);
        bc_business_recycler.setAdapter(businessFunctionAdapter);
    }


    /**
     * Shows one manual entry by id in the current language. It logs the view, pushes "DC~" plus
     * the id, switches panels, sets the title and the link-rewritten content, and handles IN and
     * POPUP taps. An IN tap calls this method again, so following links builds a chain of DC keys
     * that back retraces one step at a time.
     */
    public void loadFullManual(int manual_id) {
        Functions.postToLog(context,"bcmanual",manual_id,"view",""+Calendar.getInstance().getTimeInMillis());
        if(backList.size() != 0){
            if(!backList.get(backList.size() - 1).equals("DC~"+manual_id))
                backList.add("DC~"+manual_id);
        }
        closeBCMenu();
        bc_manual_content.setVisibility(View.VISIBLE);
        bc_home.setVisibility(View.GONE);
        bc_business_functions.setVisibility(View.GONE);
        bc_how_to_use.setVisibility(View.GONE);
        bc_search_result_layout.setVisibility(View.GONE);
        String lang = "en";
        if(prefs.getString("user_lang","").equals("el"))
            lang = "gr";
        // Matches only id and language, without the deleted and updateref filters that the lists
        // use.
        Cursor subCursor = my_db.rawQuery("SELECT title,content FROM bcmanual WHERE id = "+manual_id+" AND language=\""+lang+"\"",null);
        subCursor.moveToFirst();
        // When there is no row, the side menu opens instead. The content panel keeps its earlier
        // title and text, and the DC key is already in the history.
        if(subCursor != null && subCursor.getCount() != 0){
            do{

                // If several rows share this id and language, each one overwrites the title and
                // content, and the last one is what stays on screen.
                String title = subCursor.getString(subCursor.getColumnIndex("title"));
                String content = subCursor.getString(subCursor.getColumnIndex("content"));
                // The title is decoded twice. An escaped &lt;b&gt;X&lt;/b&gt; becomes <b>X</b>
                // after the first pass and X after stripHtml.
                String htmlTitle = Html.fromHtml(title).toString();
                detail_title.setText(stripHtml(htmlTitle));
                String htmlContent = Html.fromHtml(content).toString();


                Pattern p = Pattern.compile("<a[^>]+href=\"(.*?)\"[^>]*>.*?</a>");
                Matcher m = p.matcher(htmlContent);
                // The content column is decoded once with Html.fromHtml before the anchor search,
                // so this only finds anchors that were stored HTML-escaped (for example &lt;a
                // href=...&gt;). Real tags in the column are consumed by that first pass and never
                // reach the regex. The rewritten markup is parsed a second time at
                // detail_content.setText.
                linkModels = new ArrayList<>();
                // The same two-pass rewrite as setHowToUseText, applied to the decoded content.
                while (m.find()) {
                    String tempLink = m.group();
                    String color = "";
                    String link = "";
                    String value = "";
                    Pattern p1 = Pattern.compile("href=\"(.*?)\"");
                    Matcher m1 = p1.matcher(tempLink);
                    if (m1.find()) {
                        link = m1.group().substring(6,m1.group().length() -1);
                    }
                    Pattern p2 = Pattern.compile(">[^*]+</a>");
                    Matcher m2 = p2.matcher(tempLink);
                    if (m2.find()) {
                        value = m2.group().substring(1,m2.group().length() -4);
                    }
                    if(tempLink.contains("red-link")){
                        color = "red";
                    }else if(tempLink.contains("blue-link")){
                        color = "blue";
                    }else if(tempLink.contains("green-link")){
                        color = "green";
                    }
                    LinkModel linkModel = new LinkModel(color,link,value);
                    linkModels.add(linkModel);
                }

                Pattern pLast = Pattern.compile("<a[^>]+href=\"(.*?)\"[^>]*>.*?</a>");
                // Matches the unchanged htmlContent string, so the nth match stays paired with the
                // nth LinkModel while the loop reassigns the variable.
                Matcher mLast = pLast.matcher(htmlContent);
                int countLast = 0;
                while (mLast.find()) {
                    String tempLast = mLast.group();
                    String color = "";
                    if(linkModels.get(countLast).getColor().equals("red")){
                        color = "#FF0000";
                    }else if(linkModels.get(countLast).getColor().equals("blue")){
                        color = "#428bca";
                    }else if(linkModels.get(countLast).getColor().equals("green")){
                        color = "#008000";
                    }
                    String link = "";
                    if(linkModels.get(countLast).getColor().equals("red")){
                        link = linkModels.get(countLast).getLink();
                    }else if(linkModels.get(countLast).getColor().equals("blue")){
                        link = "POPUP"+linkModels.get(countLast).getLink();
                    }else if(linkModels.get(countLast).getColor().equals("green")){
                        link = "IN"+linkModels.get(countLast).getLink();
                    }
                    htmlContent = htmlContent.replace(tempLast,"<font color="+color+"><a href=\""+link+"\">"+linkModels.get(countLast).getText()+"</a></font>");
                    countLast++;
                }
                // Parsed again here, which turns the rewritten font and anchor markup into styled,
                // clickable spans.
                detail_content.setText(Html.fromHtml(htmlContent));
                // The same routing as the how-to-use text. An IN suffix reloads this screen with
                // the new id and pushes it to the history, and a POPUP suffix opens the glossary
                // dialog.
                BetterLinkMovementMethod.linkifyHtml(detail_content).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView textView, String url) {
                        if(url.startsWith("http")){
                        }else if(url.startsWith("IN")){
                            Log.i(TAG, "onClick: "+url.substring(2,url.length()));
                            int id = Integer.parseInt(url.substring(2,url.length()));
                            loadFullManual(id);
                        }else if(url.startsWith("POPUP")){
                            int id = Integer.parseInt(url.substring(5,url.length()));
                            showGlossary(id);
                        }
                        return false;
                    }
                });

            }while (subCursor.moveToNext());
        }
        else
            openBCMenu();
        subCursor.close();
    }
    /**
     * Shows the comment of a live glossary row in an untitled dialog with a single OK button. An
     * id with no live row shows nothing.
     */
    private void showGlossary(int id){
        Cursor c = my_db.rawQuery("SELECT comment FROM glossaries WHERE updateref = 0 AND deleted = 0 AND id = "+id,null);
        c.moveToFirst();
        if(c!=null&&c.getCount()!=0){
            String question = c.getString(c.getColumnIndex("comment"));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage(question);
            builder.setPositiveButton(R.string.en_alert_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
        c.close();
    }



    /**
     * Gives occurrences of textToHighlight in the view's current text a clickable, underlined span
     * in the yellowish colour that calls onClickListener. The scan restarts one character after
     * each match start, so overlapping matches count: "aa" in "aaa" is found at 0 and at 1.
     */
    public void setClickableHighLightedText(TextView tv, String textToHighlight, View.OnClickListener onClickListener, String color) {
        String tvt = tv.getText().toString();
        // Seeds ofe so the loop runs only when there is at least one match.
        int ofe = tvt.indexOf(textToHighlight, 0);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if(onClickListener != null) {
                    onClickListener.onClick(textView);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setColor(tv.getContext().getResources().getColor(R.color.yellowish));
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        SpannableString wordToSpan = new SpannableString(tv.getText());
        for (int ofs = 0; ofs < tvt.length() && ofe != -1; ofs = ofe + 1) {
            ofe = tvt.indexOf(textToHighlight, ofs);
            if (ofe == -1)
                break;
            else {
                wordToSpan.setSpan(clickableSpan, ofe, ofe + textToHighlight.length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The view is reset to the spannable text and given LinkMovementMethod so the span
                // receives taps.
                tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
    /**
     * From API 24 the flags argument is required. FROM_HTML_MODE_LEGACY is the same mode as the
     * older single-argument call.
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }
    /**
     * Any extras mean the activity was opened on an entry, and back simply finishes it. Otherwise
     * the top key is popped and the screen for the new top is replayed through its load method,
     * which finds its key already on top and pushes nothing. For ["home", "DC~12", "DC~40"], back
     * pops DC~40 and reloads entry 12. With one key left, the system default handles back.
     */
    @Override
    public void onBackPressed() {
        Bundle extras1 = getIntent().getExtras();
        if(extras1 != null){
            finish();
        }
        else if(backList.size() != 1){
            backList.remove(backList.size() - 1);
            String last = backList.get(backList.size() - 1);
            Log.i(TAG, "onBackPressed: "+last);
            if(last.equals("home")){
                loadHomePage();
            }else if(last.equals("how to use")){
                loadHowToUse();
            }else if(last.startsWith("BF")){
                String temp [] = last.split("~");
                // A BF key carries the tile position, so replaying loadBusinessFunction also puts
                // the spinner back on section A.
                int id = Integer.parseInt(temp[1]);
                loadBusinessFunction(id);
            }else if(last.startsWith("DC")){
                String temp [] = last.split("~");
                int id = Integer.parseInt(temp[1]);
                loadFullManual(id);
            }else if(last.equals("searchResult")){
                // Restores the most recent stored list and then consumes it. With no list stored,
                // the history still moves back but the screen stays as it was.
                if(backSearchList.size() != 0){
                    bc_search_result = backSearchList.get(backSearchList.size() - 1);
                    loadSearcResultToTable();
                    backSearchList.remove(backSearchList.size() - 1);
                }
            }
        }
        else{
            super.onBackPressed();
        }
    }
    /**
     * Pushes a result list without a history key. onBackPressed takes one stored list each time it
     * returns to a searchResult entry.
     */
    public void addToSearchList(ArrayList<BCModel> dataList){
        backSearchList.add(dataList);
    }


}
