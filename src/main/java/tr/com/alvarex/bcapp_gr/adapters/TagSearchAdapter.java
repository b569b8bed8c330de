/*
 * Renders search results as list rows and decides what a tap does from each result's table type, a
 * number from 1 to 4. The constructor picks the type, section and chapter label lists from the
 * "User" preferences. onBindViewHolder fills each row: a manual result (type 1) gets a
 * section/chapter/title path through getSectionTopTitle and the database, and text size follows
 * the screen diagonal from getInches. Taps open the manual screen, expand an FAQ row, open a
 * training file in the browser or open a downloaded PDF. The shared selected_index field connects
 * an FAQ tap to the next rebind, which expands that row.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import tr.com.alvarex.bcapp_gr.Functions;
import tr.com.alvarex.bcapp_gr.R;
import tr.com.alvarex.bcapp_gr.RealBCManualActivity;
import tr.com.alvarex.bcapp_gr.model.SearchModel;

/**
 * Every label list starts with an empty string, so 1-based numbers from the model or database
 * index them directly, and index 0 gives an empty label.
 */
public class TagSearchAdapter extends RecyclerView.Adapter<TagSearchAdapter.ViewHolder> {

    // Set the search results
    private ArrayList<SearchModel> dataList;

    // Set the context
    private Context context;

    /**
     * Used only by getSectionTopTitle; the caller opens it and this adapter never closes it.
     */
    private SQLiteDatabase my_db;

    // Set the section list
    private ArrayList<String> sectionList;

    // Set menu sections
    private ArrayList<String> menuSections;

    // set ui translation
    SharedPreferences preferences;

    // Set type list
    private ArrayList<String> typeList;

    // Set language prefs
    private SharedPreferences prefs;

    /**
     * Position of the expanded FAQ row; -1 means no row is expanded.
     */
    private int selected_index = -1;

    // Constructor
    public TagSearchAdapter(ArrayList<SearchModel> searchList, Context context, SQLiteDatabase my_db) {

        this.dataList = searchList;
        this.context = context;
        this.my_db = my_db;

        // UI language set configurations
        preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);

        // Greek type labels are chosen when the stored language is "el" or "it", and also when no
        // language is stored, because the first lookup then defaults to "el".
        if (preferences.getString("user_lang", "el").equals("el") || preferences.getString("user_lang", "it").equals("it")) {

            // Index i is the label for table type i, so type 3 shows the third label after the
            // empty one.
            this.typeList = new ArrayList<>(Arrays.asList("", "Εγχειρίδιο Επιχειρηματικής Συμπεριφοράς", "Συχνές Ερωτήσεις", "Ενημερωτικό Υλικό", "Τοπικές Οδηγίες Λειτουργίας"));

        }else{

            this.typeList = new ArrayList<>(Arrays.asList("", "BC Manual","FAQ","Resources","Local Working Instructions"));

        }

        // Reads the same "User" preferences file as preferences above; getSectionTopTitle later
        // reads the language from this field.
        prefs = context.getSharedPreferences("User", Context.MODE_PRIVATE);

        // With the "" default a missing language falls into the else branch; both branches build
        // the same English section and chapter labels.
        String selectedLanguagePref = prefs.getString("user_lang", "");

        if (selectedLanguagePref != null) {

            if (selectedLanguagePref.equals("el")) {

                // Database section values 1 to 3 map to these entries; 0 maps to the empty string.
                this.sectionList = new ArrayList<>(Arrays.asList("", "The Core Chapters", "General Activities", "Specific Activities"));

                // Database toptitle values map to these entries, for example 4 gives "04 Conflicts
                // of interest"; valid values are 0 to 33.
                this.menuSections = new ArrayList<>(Arrays.asList("", "01 Introduction",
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
            } else {

                this.sectionList = new ArrayList<>(Arrays.asList("", "The Core Chapters", "General Activities", "Specific Activities"));

                this.menuSections = new ArrayList<>(Arrays.asList("", "01 Introduction",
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

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position and never moves one holder's expanded state or listener to
     * another row.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public TagSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

        // Set the inflater
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the search result list
        View v = inflater.inflate(R.layout.custom_tag_result_list_layout, viewGroup, false);

        return new TagSearchAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Set the model
        final SearchModel tempModel = dataList.get(position);

        // The expanded row shows its full content; every other row is cut to two lines with an
        // ellipsis. notifyDataSetChanged after an FAQ tap rebinds all rows, so the row expanded
        // before collapses again.
        if(selected_index == position){
            holder.content.setMaxLines(10000000);
            holder.content.setEllipsize(null);
        }else{
            holder.content.setMaxLines(2);
            holder.content.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Set the table type
        String tempType = typeList.get(tempModel.getTableType());

        holder.tableType.setText("(" + tempType + ")");

        // Set the title of the searched result
        String htmlTitle = Html.fromHtml(tempModel.getTitle()).toString();

        // Set the content of the searched type
        String htmlContent = Html.fromHtml(tempModel.getContent()).toString();

        holder.title.setText(stripHtml(htmlTitle));

        // Manual results replace the plain title with a path such as "General Activities/11
        // Hospitality/title", built from a database lookup of the result id.
        if(tempModel.getTableType() == 1) {
            holder.title.setText(getSectionTopTitle(stripHtml(htmlTitle), tempModel.getId()));
        }

        holder.content.setText(stripHtml(htmlContent));

        // Set the onClick Method
        holder.recycler_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The type checks are separate ifs, but only one can match a given type, so each
                // tap runs one branch; types outside 1 to 4 do nothing.
                if (tempModel.getTableType() == 1) {

                    // BC Manual results open in RealBCManualActivity
                    Intent intent = new Intent(context, RealBCManualActivity.class);

                    // Set the reference id which RealBCManualActivity reads as "willOpen"
                    intent.putExtra("willOpen", tempModel.getId());

                    // Start Activity
                    context.startActivity(intent);

                }

                // An FAQ tap logs a view with the current time in milliseconds and expands this
                // row instead of opening a new screen.
                if (tempModel.getTableType() == 2) {

                    // postToLog
                    Functions.postToLog(context, "faq", tempModel.getId(), "view", "" + Calendar.getInstance().getTimeInMillis());

                    // position is final and captured when the row is bound; this is accurate
                    // because each position has its own holder and view type.
                    selected_index = position;

                    notifyDataSetChanged();
                }

                // Training results need a network connection; without one only the dialog is shown
                // and no view is logged.
                if (tempModel.getTableType() == 3) {

                    // Check if he user is connected to the internet
                    if (Functions.isInternetAvailable(context)) {

                        // The model's file name is appended to a fixed base address, which the
                        // device browser or any app that handles the address opens.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bcapp.example/public/files/trainings/" + tempModel.getFile()));

                        context.startActivity(browserIntent);

                        // postToLog
                        Functions.postToLog(context, "training", tempModel.getId(), "view", "" + Calendar.getInstance().getTimeInMillis());

                    }else{

                        // Set up the dialog message
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle(R.string.en_connection);

                        builder.setMessage(R.string.en_please_check_your_internet_connection);

                        builder.setPositiveButton(R.string.en_alert_ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // User clicked OK button
                                dialog.dismiss();
                            }
                        });

                        // Create the alert dialog
                        AlertDialog dialog = builder.create();

                        // Show the alert dialog
                        dialog.show();

                    }

                }

                // Local instructions are read from a download folder under external storage; the
                // view is logged before the file is opened, even if opening fails.
                if (tempModel.getTableType() == 4) {

                    // postToLog
                    Functions.postToLog(context, "instruction", tempModel.getId(), "view", "" + Calendar.getInstance().getTimeInMillis());

                    // Open the PDF from the download folder
                    File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/BCApp Downloads/" + tempModel.getFile());

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // FileProvider.getUriForFile throws IllegalArgumentException when this
                    // authority is not registered or the file lies outside the paths configured
                    // for the provider; that exception is not caught here.
                    Uri uri = FileProvider.getUriForFile(context, "tr.com.alvarex.bcapp_gr.provider", file);

                    intent.setDataAndType(uri, "application/pdf");

                    // The PDF viewer gets temporary read access to the content URI; without this
                    // flag it cannot open the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    try {
                        // Only a missing PDF viewer is caught and shown as a toast; a file that
                        // does not exist still gets sent to the viewer.
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device opens PDF files.
                        Toast.makeText(context, R.string.en_file_cannot_be_opened, Toast.LENGTH_LONG).show();
                    }

                }

            }
        });

        // The diagonal is truncated before the check, so 7.9 inches counts as 7 and gets the large
        // text, while 6.99 counts as 6 and gets the small text.
        int inches = (int) getInches();

        if (inches >= 7) {

            // set title size
            holder.title.setTextSize(18);

            // set the table type on medium device
            holder.tableType.setTextSize(18);

            // set content size
            holder.content.setTextSize(18);

        } else {

            // set title size
            holder.title.setTextSize(15);

            // set the table type on medium device
            holder.tableType.setTextSize(15);

            // set content size
            holder.content.setTextSize(15);

        }

    }

    /**
     * Returns the screen diagonal in inches by Pythagoras, dividing each pixel size by its own
     * axis density. Example: 1080 by 1920 pixels at 480 dpi on both axes gives 2.25 and 4.0
     * inches, and sqrt(5.0625 + 16) is about 4.59.
     */
    private double getInches() {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Screen width in pixels
        int screenWidth = dm.widthPixels;

        // Screen height in pixels
        int screenHeight = dm.heightPixels;

        // Calculate the width and height of the screen in inches
        double width = (double) screenWidth / dm.xdpi;
        double height = (double) screenHeight / dm.ydpi;
        double widthInches = Math.pow(width, 2);
        double heightInches = Math.pow(height, 2);
        return Math.sqrt(widthInches + heightInches);

    }

    /**
     * Parses HTML and returns only its text. From API 24 the flagged overload is used; older
     * versions fall back to the one-argument form.
     */
    public String stripHtml(String html) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // To remove any HTML tag and suppress any block tags replacement with
            // new line characters
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();

        } else {

            return Html.fromHtml(html).toString();

        }
    }

    /**
     * Looks up the section and chapter numbers of the manual entry with this id. The language is
     * "gr" when the preference is "el" and "en" otherwise. If no row matches, both numbers stay 0
     * and the result starts with two empty labels, as in "//title".
     */
    private String getSectionTopTitle(String stripHtml, int currentId) {

        Cursor cursor;
        String select;

        int section = 0;
        int topTitle = 0;

        String lang = "en";

        if (prefs.getString("user_lang", "").equals("el"))
            lang = "gr";

        // currentId is an int, so only the fixed language value is quoted inside the SQL text.
        select = "SELECT section,toptitle  FROM bcmanual WHERE id = " + currentId + " AND language= \"" + lang + "\"";

        cursor = my_db.rawQuery(select, null);

        cursor.moveToFirst();

        if (cursor != null && cursor.getCount() != 0) {

            // When several rows match, the loop keeps the values of the last row.
            do {

                section = cursor.getInt(cursor.getColumnIndex("section"));

                topTitle = cursor.getInt(cursor.getColumnIndex("toptitle"));

            } while (cursor.moveToNext());
        }
        // The cursor is closed before the labels are built, so it is released even when the list
        // lookup below throws.
        cursor.close();

        // A section above 3 or a toptitle above 33 in the database throws
        // IndexOutOfBoundsException here.
        return sectionList.get(section) + "/" + menuSections.get(topTitle) + "/" + stripHtml;

    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor each time, so changes to it appear only after a
        // notify call.
        return dataList.size();
    }

    /**
     * Looks up the row's views once when the holder is made, so binding only sets text, size and
     * the listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        LinearLayout recycler_click;
        TextView tableType;

        public ViewHolder(View itemView) {

            super(itemView);

            // Set the custom title
            title = itemView.findViewById(R.id.title);

            // Set the custom content
            content = itemView.findViewById(R.id.content);

            // Set the whole linear layout for the row to have the onClick ability
            recycler_click = itemView.findViewById(R.id.recycler_click);

            // Set the table type to identify correctly
            tableType = itemView.findViewById(R.id.table_type);

        }
    }


}
