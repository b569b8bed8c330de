/*
 * Binds search hits, each a BCModel, into rows of the custom_local_working layout, sizes text by
 * the screen diagonal and highlights the last clicked row. Each row shows three things: a path
 * built from the section and top-title labels picked in the constructor plus the item title, the
 * item content with markup stripped, and a relations line whose comma-separated parts each open
 * TagSearchActivity. Clicking a row hands the whole result list and the item id to the hosting
 * RealBCManualActivity, so the adapter must be created with that activity as its context.
 */
package tr.com.alvarex.bcapp_gr.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;

import java.util.ArrayList;
import java.util.Arrays;

import tr.com.alvarex.bcapp_gr.R;
import tr.com.alvarex.bcapp_gr.RealBCManualActivity;
import tr.com.alvarex.bcapp_gr.TagSearchActivity;
import tr.com.alvarex.bcapp_gr.model.BCModel;

public class BCSearchResultAdapter extends RecyclerView.Adapter<BCSearchResultAdapter.ViewHolder>{


    /**
     * Backing list read on every bind and passed whole to the activity on click; the constructor
     * keeps the caller's reference rather than building a new list.
     */
    private ArrayList<BCModel> dataList;
    private Context context;
    /**
     * Position of the highlighted row; -1 matches no position, so no row starts grey.
     */
    private int selected_index = -1;
    /**
     * Label lists indexed by a BCModel's section and top title, each with an empty label at index
     * 0; sectionList has 4 entries (0 to 3) and menuSections 34 (0 to 33), so a larger value
     * throws when the row is bound.
     */
    private ArrayList<String> sectionList,menuSections;

    public BCSearchResultAdapter(ArrayList<BCModel> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;

        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String selectedLanguagePref = preferences.getString("user_lang", "");

        // Both branches fill the two lists with identical labels.
        if (selectedLanguagePref != null) {
            if (selectedLanguagePref.equals("el")){
                sectionList = new ArrayList<String>(Arrays.asList("","The Core Chapters","General Activities","Specific Activities"));
                menuSections =  new ArrayList<String>(Arrays.asList("","01 Introduction","02 What you need to know","03 How we interact with our Key Stakeholders","04 Conflicts of interest","05 Raising concerns and whom to contact","06 Glossary of definitions","07 Collaborative working","08 Communications through multi-media","09 Consultancy engagements","10 Gifts, patient support and other items","11 Hospitality","12 Meetings: Examplecorp organised, Third Party and collaborative","13 Speaker engagements","14 Standards of Promotional materials","15 Types of funding","16 Advisory boards","17 Clinical studies","18 Coalitions","19 Conference sponsorships and related activities","20 Corporate sponsorships and related activities","21 Data publication support","22 Detailing","23 Disease awareness campaigns","24 Donations","25 Grants","26 Individual support to HCPs","27 Market research","28 Medical education activities","29 Medical scientist visits","30 Patient assistance programmes","31 Pricing and reimbursement discussions and assessments","32 Screening and linkage to care – the provision of test kits and other consumables","33 Speaker programmes"));
            }else {
                sectionList = new ArrayList<String>(Arrays.asList("","The Core Chapters","General Activities","Specific Activities"));
                menuSections =  new ArrayList<String>(Arrays.asList("","01 Introduction","02 What you need to know","03 How we interact with our Key Stakeholders","04 Conflicts of interest","05 Raising concerns and whom to contact","06 Glossary of definitions","07 Collaborative working","08 Communications through multi-media","09 Consultancy engagements","10 Gifts, patient support and other items","11 Hospitality","12 Meetings: Examplecorp organised, Third Party and collaborative","13 Speaker engagements","14 Standards of Promotional materials","15 Types of funding","16 Advisory boards","17 Clinical studies","18 Coalitions","19 Conference sponsorships and related activities","20 Corporate sponsorships and related activities","21 Data publication support","22 Detailing","23 Disease awareness campaigns","24 Donations","25 Grants","26 Individual support to HCPs","27 Market research","28 Medical education activities","29 Medical scientist visits","30 Patient assistance programmes","31 Pricing and reimbursement discussions and assessments","32 Screening and linkage to care – the provision of test kits and other consumables","33 Speaker programmes"));
            }
        }
    }

    @Override
    public BCSearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, which adds it to the parent
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_local_working, parent, false);
        return new BCSearchResultAdapter.ViewHolder(view);
    }

    // calculation of the screen size
    private double getInches() {
        // Diagonal in inches: pixel width and height divided by horizontal and vertical dpi,
        // joined by Pythagoras. For 1080 by 1920 pixels at 420 dpi both ways, that is about 2.571
        // and 4.571, giving roughly 5.245.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double i = (double) dm.widthPixels / dm.xdpi, j = (double) dm.heightPixels / dm.ydpi;
        return Math.sqrt(Math.pow(i, 2) + Math.pow(j, 2));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {



        final BCModel item = dataList.get(position);
        // The cast truncates, so a 6.9-inch diagonal counts as 6 and gets 15sp; only 7 and up get
        // 20sp. Both cases set all three sizes, so a holder bound again never keeps an old size.
        if((int)getInches() >= 7){
            viewHolder.title.setTextSize(20);
            viewHolder.content.setTextSize(20);
            viewHolder.relations.setTextSize(20);
        }else{
            viewHolder.title.setTextSize(15);
            viewHolder.content.setTextSize(15);
            viewHolder.relations.setTextSize(15);
        }

        viewHolder.recycler_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured when this row was bound; notifyDataSetChanged
                // rebinds every row, so the old highlight turns white and this one grey.
                selected_index = position;
                notifyDataSetChanged();

                ((RealBCManualActivity) context).addToSearchList(dataList);

                ((RealBCManualActivity) context).loadFullManual(item.getId());


            }
        });

        if (selected_index==position){
            viewHolder.recycler_click.setBackgroundColor(context.getResources().getColor(R.color.greyer));
        }else{
            viewHolder.recycler_click.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Decoded here and again in stripHtml, so entity-encoded markup such as
        // "&lt;b&gt;x&lt;/b&gt;" ends up as "x" rather than literal tags.
        String title = Html.fromHtml(item.getTitle()).toString();
        String content = Html.fromHtml(item.getContent()).toString();


        // For example, section 1 and top title 2 with a title X give "The Core Chapters/02 What
        // you need to know/X".
        int tempSection = item.getSection();
        int tempTop= item.getTopTitle();

        String titleWithSection = sectionList.get(tempSection) + "/" + menuSections.get(tempTop) + "/" + stripHtml(title) ;

        viewHolder.title.setText(titleWithSection);
        viewHolder.content.setText(stripHtml(content));
        viewHolder.relations.addAutoLinkMode(AutoLinkMode.MODE_CUSTOM);
        // Each run of non-comma characters becomes a link, so "a, b" yields "a" and " b"; the
        // click handler trims the leading space before putting the text in the "tag" extra.
        viewHolder.relations.setCustomRegex("[^,]+");
        viewHolder.relations.setCustomModeColor(context.getResources().getColor(R.color.tagTextColor));
        viewHolder.relations.setAutoLinkText(item.getRelations());
        viewHolder.relations.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode mode, String matchedText) {

                    Intent tagIntent = new Intent(context, TagSearchActivity.class);

                    tagIntent.putExtra("tag",matchedText.trim());

                    context.startActivity(tagIntent);

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position; onCreateViewHolder ignores the type because all rows
        // share one layout.
        return position;
    }

    public String stripHtml(String html) {
        String result;
        // From API 24 the overload with FROM_HTML_MODE_LEGACY is used; older versions only have
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result=Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            result=Html.fromHtml(html).toString();
        }
        return result;
    }



    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        TextView content;
        AutoLinkTextView relations;
        LinearLayout recycler_click;


        public ViewHolder(View itemView) {
            super(itemView);

            // The four views are looked up once here so each bind reuses them.
            title= itemView.findViewById(R.id.title);
            content= itemView.findViewById(R.id.content);
            relations = itemView.findViewById(R.id.relations);
            recycler_click = itemView.findViewById(R.id.recycler_click);


        }
    }
}
