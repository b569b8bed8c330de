/*
 * Lists LwiModel items as cards with a date, title, note and comma-separated tags, and opens the
 * linked file when a card is tapped. A tap logs an "instruction" view and marks the card as
 * selected. The whole list then redraws with that card shaded grey, and the adapter tries to open
 * the file from a download folder on external storage. Tapping a tag opens TagSearchActivity with
 * the trimmed tag. Text size follows the screen diagonal, and the selected position is the only
 * state kept between binds.
 */
package tr.com.alvarex.bcapp_gr.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import tr.com.alvarex.bcapp_gr.Functions;
import tr.com.alvarex.bcapp_gr.R;
import tr.com.alvarex.bcapp_gr.TagSearchActivity;
import tr.com.alvarex.bcapp_gr.model.LwiModel;
import tr.com.alvarex.bcapp_gr.utils.DateFormatter;
import tr.com.alvarex.bcapp_gr.utils.FileOpen;

public class LwiAdapter extends RecyclerView.Adapter<LwiAdapter.ViewHolder> {

    private String TAG = "tagggLwiAdapter";
    private ArrayList<LwiModel> dataList;
    private Context context;
    /**
     * The value -1 matches no position, so no card is shaded until the first tap.
     */
    private int selected_index = -1;
    SharedPreferences preferences;

    public LwiAdapter(Context context, ArrayList<LwiModel> dataList) {
        this.dataList = dataList;
        this.context = context;
        preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_local_working, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Diagonal in inches from pixels over dpi on each axis. For example, 720×1280 at 320 dpi gives
     * 2.25 and 4.0 inches, and sqrt(5.06 + 16) ≈ 4.6.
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
    public void onBindViewHolder(final LwiAdapter.ViewHolder viewHolder, final int position) {
        final LwiModel tempModel = dataList.get(position);


        // Truncation puts anything from 7.0 up in the large case at 20sp. A 4.6-inch screen gets
        // 15sp.
        if ((int) getInches() >= 7) {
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
                Functions.postToLog(context, "instruction", tempModel.getId(), "view", Calendar.getInstance().getTimeInMillis() + "");

                // The selection is set and the list redrawn before the file is opened, so the
                // highlight appears even when opening fails.
                selected_index = position;
                notifyDataSetChanged();

                // The path is the external storage root, then the "BCApp Downloads" folder, then
                // the model's file_url as a relative name. Whether the file exists is left to
                // FileOpen.openFile and the catch below.
                File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/BCApp Downloads/"+tempModel.getFile_url());

                try {
                    FileOpen.openFile(v.getContext(),file);
                } catch (IOException | ActivityNotFoundException e) {
                    // A file that was never downloaded, or no app to open it: the user is told.
                    // The row stays highlighted and the view is still logged.
                    e.printStackTrace();
                    Toast.makeText(context, R.string.en_file_cannot_be_opened, Toast.LENGTH_LONG).show();
                }


            }
        });



        if (selected_index == position) {
            // Both branches set a colour, so a reused view never keeps the grey shade from an
            // earlier position.
            viewHolder.recycler_click.setBackgroundColor(context.getResources().getColor(R.color.greyer));

        } else {
            viewHolder.recycler_click.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        String htmlTitle = Html.fromHtml(tempModel.getTitle()).toString();

        // This list puts the model's note, not a content field, into the content view.
        String htmlContent = Html.fromHtml(tempModel.getNote()).toString();
        String htmlDate = Html.fromHtml(tempModel.getAddDate()).toString();
        // The language comes from user_lang and falls back to "el" when it was never stored.
        String htmlDateResut = DateFormatter.dateConversition(htmlDate, preferences.getString("user_lang", "el"));
        viewHolder.date.setText(stripHtml(htmlDateResut));

        viewHolder.title.setText(stripHtml(htmlTitle));


        viewHolder.content.setText(stripHtml(htmlContent));

        viewHolder.relations.addAutoLinkMode(AutoLinkMode.MODE_CUSTOM);
        // Each comma-free run becomes its own link, so "tax, audit" yields "tax" and " audit". The
        // click handler trims the space before passing the tag on.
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
        // A separate view type per position limits holder reuse to the same position.
        return position;
    }

    /**
     * Renders HTML to plain text, passing the legacy flag explicitly from Android N onward.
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

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView content;
        AutoLinkTextView relations;
        TextView date;
        LinearLayout recycler_click;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            relations = itemView.findViewById(R.id.relations);
            date = itemView.findViewById(R.id.txtLocalWorkingDate);
            recycler_click = itemView.findViewById(R.id.recycler_click);
        }
    }
}
