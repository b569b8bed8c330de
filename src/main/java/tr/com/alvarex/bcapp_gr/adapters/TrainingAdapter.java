package tr.com.alvarex.bcapp_gr.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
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
import java.util.Calendar;

import tr.com.alvarex.bcapp_gr.Functions;
import tr.com.alvarex.bcapp_gr.R;
import tr.com.alvarex.bcapp_gr.TagSearchActivity;
import tr.com.alvarex.bcapp_gr.model.LwiModel;

/**
 * Lists trainings. Tapping a row opens its file in the browser when online; tapping a tag in the
 * relations opens a tag search.
 */
public class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.ViewHolder> {

    private String TAG = "tagggTraininigAdapter";

    private ArrayList<LwiModel> dataList;

    private Context context;

    /**
     * Position of the last tapped row, or -1 for none. It only controls the row background.
     */
    private int selected_index = -1;

    public TrainingAdapter(Context context, final ArrayList<LwiModel> dataList){

        this.context = context;

        this.dataList = dataList;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Set the inflater
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the local working list
        View v = inflater.inflate(R.layout.custom_local_working, viewGroup, false);

        return new ViewHolder(v);

    }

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

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        // Set the model
        final LwiModel tempModel = dataList.get(position);

        // Truncated to whole inches, so the 20sp size starts at a 7.0-inch diagonal. The
        // measurement is repeated on every bind.
        int inches = (int) getInches();

        if (inches >= 7) {

            // set title size
            viewHolder.title.setTextSize(20);

            // set content size
            viewHolder.content.setTextSize(20);

            // set relations size
            viewHolder.relations.setTextSize(20);

        }else {

            // set title size
            viewHolder.title.setTextSize(15);

            // set content size
            viewHolder.content.setTextSize(15);

            // set relations size
            viewHolder.relations.setTextSize(15);

        }

        // Set the onclick
        viewHolder.recycler_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The full rebind moves the grey highlight to this row and resets all others to
                // white.
                selected_index = position;
                notifyDataSetChanged();

                if(Functions.isInternetAvailable(context)) {

                    // Call the function to post to the server
                    Functions.postToLog(context, "training", tempModel.getId(), "view", "" + Calendar.getInstance().getTimeInMillis());

                    // file_url is appended to the trainings URL as it is. The view is logged
                    // before the browser starts.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bcapp.example/public/files/trainings/" + tempModel.getFile_url()));

                    context.startActivity(browserIntent);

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
        });

        // Color the list item of the selected position
        if(selected_index == position){

            // Both colours are set explicitly so that a rebound row never keeps an earlier
            // highlight.
            viewHolder.recycler_click.setBackgroundColor(context.getResources().getColor(R.color.greyer));

        }else{

            viewHolder.recycler_click.setBackgroundColor(context.getResources().getColor(R.color.white));

        }

        // Set the table title as header
        String htmlTitle = Html.fromHtml(tempModel.getTitle()).toString();

        // Set the table content
        String htmlContent = Html.fromHtml(tempModel.getNote()).toString();

        viewHolder.title.setText(stripHtml(htmlTitle));

        viewHolder.content.setText(stripHtml(htmlContent));

        // Set the relations automatically search for correct hash tag
        viewHolder.relations.addAutoLinkMode(AutoLinkMode.MODE_CUSTOM);

        //Set user custom regular expression
        viewHolder.relations.setCustomRegex("[^,]+");

        //Set color
        viewHolder.relations.setCustomModeColor(context.getResources().getColor(R.color.tagTextColor));

        //Set initial text
        viewHolder.relations.setAutoLinkText(tempModel.getRelations());

        //Handle text click action
        viewHolder.relations.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {

                Intent intent = new Intent(context, TagSearchActivity.class);

                // Trimming drops the space after the comma, so the tag sent is "Hospitality".
                intent.putExtra("tag", matchedText.trim());

                context.startActivity(intent);

            }
        });

    }

    /**
     * One view type per position stops holders from being shared between rows.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    /**
     * On API 24 and later the two-argument fromHtml is used with legacy mode. Older devices only
     * have the one-argument form.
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

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The ids must exist in custom_local_working, and relations must be an AutoLinkTextView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView title;

        TextView content;

        LinearLayout recycler_click;

        AutoLinkTextView relations;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            // Set the custom title
            title = itemView.findViewById(R.id.title);

            // Set the custom content
            content = itemView.findViewById(R.id.content);

            // Set the relations of training
            relations = itemView.findViewById(R.id.relations);

            // Set the whole linear layout for the row to have the onClick ability
            recycler_click = itemView.findViewById(R.id.recycler_click);

        }
    }


}
