/*
 * Shows a list of FaqModel items as cards with a date, title, body and comma-separated tags, and
 * lets one card at a time expand. Each bind sets the text size from the screen's diagonal, decodes
 * the HTML fields and attaches two listeners. Tapping a card logs a view and makes that card the
 * expanded one. Tapping a tag opens TagSearchActivity with that tag. The expanded position is kept
 * in selected_index, and each card tap rebinds the whole list, so the card that was open before
 * collapses back to two lines.
 */
package tr.com.alvarex.bcapp_gr.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
import java.util.Calendar;

import tr.com.alvarex.bcapp_gr.Functions;
import tr.com.alvarex.bcapp_gr.R;
import tr.com.alvarex.bcapp_gr.TagSearchActivity;
import tr.com.alvarex.bcapp_gr.model.FaqModel;
import tr.com.alvarex.bcapp_gr.utils.DateFormatter;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {


    /**
     * Position of the expanded card. The value -1 matches no position, so every card starts
     * collapsed.
     */
    int selected_index = -1;

    private ArrayList<FaqModel> dataList;
    private Context context;
    SharedPreferences preferences;


    public FaqAdapter(ArrayList<FaqModel> faqList, Context context) {
        dataList = faqList;
        this.context = context;
        // The "User" preferences supply the language that each bind uses to format the date.
        preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_local_working, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * Renders HTML to plain text. From Android N the legacy flag is passed explicitly, and older
     * versions use the one-argument form.
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

    /**
     * Diagonal in inches: each pixel dimension is divided by its physical dpi, then Pythagoras is
     * applied. For example, 1080×1920 at 420 dpi gives about 2.57 and 4.57 inches, and sqrt(6.6 +
     * 20.9) ≈ 5.2.
     */
    private double getInches() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        double wi = (double) widthPixels / dm.xdpi;
        double hi = (double) heightPixels / dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        return Math.sqrt(x + y);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final FaqModel tempModel = dataList.get(position);

        // The cast truncates, so any diagonal from 7.0 up counts and gets 20sp. A 5.2-inch phone
        // gets 15sp.
        if ((int)getInches() >= 7) {
            viewHolder.title.setTextSize(20);
            viewHolder.content.setTextSize(20);
            viewHolder.relations.setTextSize(20);
        } else {
            viewHolder.title.setTextSize(15);
            viewHolder.content.setTextSize(15);
            viewHolder.relations.setTextSize(15);
        }
        viewHolder.recycler_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Post to log
                Functions.postToLog(context, "faq", tempModel.getId(), "view", Calendar.getInstance().getTimeInMillis() + "");

                // Only one index is kept, so tapping another card moves the expansion there.
                // Tapping the open card again leaves it open.
                selected_index = position;
                notifyDataSetChanged();

            }
        });


        if (selected_index == position) {
            // A line cap this large shows the full text in practice. Clearing ellipsize makes sure
            // nothing is cut off with dots.
            viewHolder.content.setMaxLines(10000000);
            viewHolder.content.setEllipsize(null);


        } else {
            viewHolder.content.setMaxLines(2);
            viewHolder.content.setEllipsize(TextUtils.TruncateAt.END);

        }

        // Each field is parsed as HTML here and again by stripHtml below. Entities escaped twice,
        // like "&amp;amp;", end up as plain "&".
        String htmlTitle = Html.fromHtml(tempModel.getTitle()).toString();
        String htmlContent = Html.fromHtml(tempModel.getContent()).toString();
        String htmlDate = Html.fromHtml(tempModel.getAddDate()).toString();
        // The language comes from user_lang and falls back to "el" when it was never stored.
        String htmlDateResut = DateFormatter.dateConversition(htmlDate, preferences.getString("user_lang", "el"));

        viewHolder.date.setText(stripHtml(htmlDateResut));
        viewHolder.title.setText(stripHtml(htmlTitle));
        viewHolder.content.setText(stripHtml(htmlContent));

        viewHolder.relations.addAutoLinkMode(AutoLinkMode.MODE_CUSTOM);
        // Each run of non-comma characters becomes a link, so "tax, audit" gives "tax" and "
        // audit". The click handler trims the leading space before starting the search.
        viewHolder.relations.setCustomRegex("[^,]+");
        viewHolder.relations.setCustomModeColor(context.getResources().getColor(R.color.tagTextColor));
        viewHolder.relations.setAutoLinkText(tempModel.getRelations());
        viewHolder.relations.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                Intent i = new Intent(context, TagSearchActivity.class);
                i.putExtra("tag", matchedText.trim());
                context.startActivity(i);

            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView title;
        TextView content;
        AutoLinkTextView relations;
        LinearLayout recycler_click;


        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.txtLocalWorkingDate);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            relations = itemView.findViewById(R.id.relations);
            recycler_click = itemView.findViewById(R.id.recycler_click);

        }
    }
}
