/*
 * Shows search results as rows with a type label, a title, a two-line content preview and
 * comma-separated tags that each open TagSearchActivity. The numeric table type of each
 * SearchModel picks both the label (from typeList, or typeList_el when the "user_lang" preference
 * is "el") and what a tap does. Type 1 opens RealBCManualActivity, type 2 expands or collapses the
 * row in place, type 3 opens a remote file in a browser when online, and type 4 opens a downloaded
 * PDF through a FileProvider. selected_index is the only state shared between rows, and each
 * change to it rebinds the whole list. Type 1 titles get a section and top-title prefix looked up
 * in the bcmanual table of the database handed to the constructor.
 */
package tr.com.alvarex.bcapp_gr.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import tr.com.alvarex.bcapp_gr.Functions;
import tr.com.alvarex.bcapp_gr.R;
import tr.com.alvarex.bcapp_gr.RealBCManualActivity;
import tr.com.alvarex.bcapp_gr.TagSearchActivity;
import tr.com.alvarex.bcapp_gr.model.SearchModel;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    private ArrayList<SearchModel> dataList;
    private String TAG = "tagggSearchResultAdapter";
    private Context context;
    /**
     * Position of the expanded row, or -1 when none is expanded, so at most one row is expanded at
     * a time.
     */
    private int selected_index = -1;
    private SharedPreferences prefs;
    private SQLiteDatabase my_db;
    /**
     * Indexed directly by SearchModel table type 1 to 4, with index 0 left empty; the type must be
     * in 0..4 for the lookup in onBindViewHolder.
     */
    private ArrayList<String> typeList = new ArrayList<>(Arrays.asList("", "BC Manual", "FAQ", "Resources", "Local Working Instructions"));
    /**
     * Same indexing as typeList, used when the language preference is "el".
     */
    private ArrayList<String> typeList_el = new ArrayList<>(Arrays.asList("","Εγχειρίδιο Επιχειρηματικής Συμπεριφοράς","Συχνές Ερωτήσεις","Ενημερωτικό Υλικό", "Τοπικές Οδηγίες Λειτουργίας"));
    /**
     * Indexed by the section column of bcmanual; index 0 is empty so values 1 to 3 map straight to
     * their names.
     */
    private ArrayList<String> sectionList;
    /**
     * Indexed by the toptitle column; entry n starts with the number n, e.g. toptitle 4 gives "04
     * Conflicts of interest".
     */
    private ArrayList<String> menuSections;

    public SearchResultAdapter(ArrayList<SearchModel> dataItems, Context context, SQLiteDatabase my_db) {
        this.dataList = dataItems;
        this.context = context;
        this.my_db = my_db;
        // prefs is kept so that each bind re-reads "user_lang"; the section lists, however, are
        // fixed when the adapter is built.
        prefs = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String selectedLanguagePref = prefs.getString("user_lang", "");
        if(selectedLanguagePref!=null) {
            if(selectedLanguagePref.equals("el")){
                sectionList  = new ArrayList<>(Arrays.asList("","The Core Chapters", "General Activities","Specific Activities"));
                menuSections = new ArrayList<>(Arrays.asList("","01 Introduction",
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
                        "12 Meetings: Acme organised, Third Party and collaborative",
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
                        "33 Speaker programmes"));
            }
            else {
                sectionList  = new ArrayList<>(Arrays.asList("", "The Core Chapters", "General Activities","Specific Activities"));
                menuSections = new ArrayList<>(Arrays.asList("","01 Introduction",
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
                        "12 Meetings: Acme organised, Third Party and collaborative",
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
                        "33 Speaker programmes"));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Passing the parent applies its layout params, while attachToRoot false leaves attaching
        // the view to the RecyclerView.
        final View view = LayoutInflater.from(context).inflate(R.layout.custom_result_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final SearchModel tempModel = dataList.get(position);
        // Both branches must set the line limit and ellipsis, because a recycled view would
        // otherwise keep the expanded or collapsed state of the row it last showed.
        if (selected_index == position) {
            viewHolder.content.setMaxLines(10000000);
            viewHolder.content.setEllipsize(null);
        } else {
            viewHolder.content.setMaxLines(2);
            viewHolder.content.setEllipsize(TextUtils.TruncateAt.END);
        }
        String tempType = typeList.get(tempModel.getTableType());
        if (prefs.getString("user_lang", "").equals("el")) {
            tempType = typeList_el.get(tempModel.getTableType());
        }


        viewHolder.tableType.setText("(" + tempType + ")");
        // Title and content are decoded here and again in stripHtml, so escaped markup is handled
        // twice: "&lt;b&gt;" becomes the text "<b>" on the first pass and is dropped as a tag on
        // the second.
        String htmlTitle = Html.fromHtml(tempModel.getTitle()).toString();
        String htmlContent = Html.fromHtml(tempModel.getContent()).toString();

        viewHolder.title.setText(stripHtml(htmlTitle));
        // BC manual entries replace the plain title with a "section/top title/title" path read
        // from the database.
        if (tempModel.getTableType() == 1) {
            viewHolder.title.setText(getSectionTopTitle(stripHtml(htmlTitle), tempModel.getId()));
        }
        viewHolder.content.setText(stripHtml(htmlContent));
        // The custom regex makes each comma-separated run a link; "ethics, gifts" yields "ethics"
        // and " gifts", and the click handler trims the leading space before sending the tag.
        viewHolder.relations.addAutoLinkMode(AutoLinkMode.MODE_CUSTOM);
        viewHolder.relations.setCustomRegex("[^,]+");
        viewHolder.relations.setCustomModeColor(context.getResources().getColor(R.color.tagTextColor));
        viewHolder.relations.setAutoLinkText(tempModel.getRelations());
        viewHolder.relations.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                Intent intent = new Intent(context, TagSearchActivity.class);
                intent.putExtra("tag", matchedText.trim());
                context.startActivity(intent);
                Log.i(TAG, "onAutoLinkTextClick: " + matchedText.trim());
            }

        });
        // The listener captures tempModel and position from this bind; the full rebind after each
        // selection change refreshes every row's listener.
        viewHolder.recycler_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tempModel.getTableType() == 1) {
                    final Intent intent = new Intent(context, RealBCManualActivity.class);
                    intent.putExtra("willOpen", tempModel.getId());
                    context.startActivity(intent);
                }
                if (tempModel.getTableType() == 2) {
                    // Tapping the expanded row collapses it; tapping another row moves the
                    // expansion there and the old row collapses on the rebind.
                    if (selected_index == position) {
                        selected_index = -1;
                        notifyDataSetChanged();
                    } else if (selected_index != position) {
                        selected_index = position;
                        notifyDataSetChanged();
                        // A view is logged with the current epoch milliseconds only when a row
                        // expands, not when it collapses.
                        Functions.postToLog(context, "faq", tempModel.getId(), "view", "" + Calendar.getInstance().getTimeInMillis());
                    }
                }
                if (tempModel.getTableType() == 3) {
                    // Without a connection a dialog is shown instead of a browser, and nothing is
                    // logged.
                    if (Functions.isInternetAvailable(context)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/public/files/trainings/" + tempModel.getFile()));
                        context.startActivity(browserIntent);
                        Functions.postToLog(context, "training", tempModel.getId(), "view", "" + Calendar.getInstance().getTimeInMillis());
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
                }
                if (tempModel.getTableType() == 4) {
                    // The view is logged before the file is opened, so it is recorded even when no
                    // app can show the PDF.
                    Functions.postToLog(context, "instruction", tempModel.getId(), "view", "" + Calendar.getInstance().getTimeInMillis());
                    File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/BCApp Downloads/" + tempModel.getFile());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // getUriForFile throws IllegalArgumentException when the file path is not
                    // covered by the paths configured for this provider authority.
                    Uri uri = FileProvider.getUriForFile(context, "tr.com.alvarex.bcapp_gr.provider", file);
                    intent.setDataAndType(uri, "application/pdf");
                    // The read grant lets the receiving viewer open the content URI of the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device opens PDF files.
                        Toast.makeText(context, R.string.en_file_cannot_be_opened, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The diagonal is truncated before the comparison, so 7.9 inches counts as 7 and gets 18sp
        // text; anything under 7 gets 15sp.
        if ((int) getInches() >= 7) {
            viewHolder.title.setTextSize(18);
            viewHolder.tableType.setTextSize(18);
            viewHolder.content.setTextSize(18);
            viewHolder.relations.setTextSize(18);
        } else {
            viewHolder.title.setTextSize(15);
            viewHolder.tableType.setTextSize(15);
            viewHolder.content.setTextSize(15);
            viewHolder.relations.setTextSize(15);
        }
    }
    // Builds "section/top title/title" for a BC manual entry
    private String getSectionTopTitle(String stripHtml, int currentId) {
        // The "el" preference maps to the "gr" value of the bcmanual language column; every other
        // preference uses "en".
        String getQuery, lang = "en";
        int section = -1, topTitle = -1;
        if (prefs.getString("user_lang", "").equals("el")) {
            lang = "gr";
        }
        // The id is an int, so it goes into the query as a bare number, while the language is
        // quoted.
        getQuery = "SELECT section,toptitle  FROM bcmanual WHERE id = " + currentId + " AND language= \"" + lang + "\"";
        Cursor cursor = my_db.rawQuery(getQuery, null);
        cursor.moveToFirst();
        // If several rows match, the last row's values win; if none match, section and topTitle
        // stay -1, which indexes no entry of the lists below.
        if (cursor != null && cursor.getCount() != 0) {
            do {
                section = cursor.getInt(cursor.getColumnIndex("section"));
                topTitle = cursor.getInt(cursor.getColumnIndex("toptitle"));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Example: section 2, toptitle 11 and title "Meals" give "General Activities/11
        // Hospitality/Meals".
        return sectionList.get(section) + "/" + menuSections.get(topTitle) + "/" + stripHtml;
    }

    /**
     * Physical diagonal in inches: each pixel dimension is divided by its axis dpi and the two are
     * combined by Pythagoras; 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, a diagonal of about
     * 4.59.
     */
    private double getInches() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double wi = (double) width / dm.xdpi;
        double hi = (double) height / dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        return Math.sqrt(x + y);
    }

    /**
     * API 24 and above use the two-argument fromHtml in legacy mode; older versions have only the
     * one-argument form. The result is plain text with tags removed and entities resolved.
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returning the position gives each row its own view type, so a recycled holder is handed back
     * only to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, content;
        AutoLinkTextView relations;
        /**
         * The clickable container that receives the row tap in onBindViewHolder.
         */
        LinearLayout recycler_click;
        TextView tableType;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            relations = itemView.findViewById(R.id.relations);
            recycler_click = itemView.findViewById(R.id.recycler_click);
            tableType = itemView.findViewById(R.id.table_type);
        }
    }
}
