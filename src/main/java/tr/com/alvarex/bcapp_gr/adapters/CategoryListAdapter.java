/*
 * Lists category names from CategoryListModel rows and reports each tap to the IOnClickListener
 * given at construction, passing the tapped model. Names are decoded from HTML once inline and
 * again in stripHtml, and text size follows the screen diagonal.
 */
package tr.com.alvarex.bcapp_gr.adapters;

import android.content.Context;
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

import java.util.ArrayList;

import tr.com.alvarex.bcapp_gr.R;
import tr.com.alvarex.bcapp_gr.interfaces.IOnClickListener;
import tr.com.alvarex.bcapp_gr.model.CategoryListModel;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder>{

    private ArrayList<CategoryListModel> dataList;
    private Context context;
    /**
     * Receives the model of each tapped row; set once in the constructor.
     */
    private final IOnClickListener mOnClickListener;
    SharedPreferences preferences;

    public CategoryListAdapter(ArrayList<CategoryListModel> dataList, Context context, IOnClickListener listener) {
        this.dataList = dataList;
        this.context = context;
        this.mOnClickListener =  listener;
        preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    @Override
    public CategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_category_type_layout, parent, false);
        return new CategoryListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder,int position) {

        final CategoryListModel tempModel = dataList.get(position);

        // Truncated diagonal: 7 inches and over gives 20sp, anything less 15sp.
        if((int)getInches() >= 7){
            viewHolder.category_name.setTextSize(20);
        }else{
            viewHolder.category_name.setTextSize(15);
        }

        // The second decode in stripHtml turns entity-encoded tags left by this one into plain
        // text.
        String categoryName = Html.fromHtml(tempModel.getName()).toString();

        viewHolder.category_name.setText(stripHtml(categoryName));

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
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only at its own position.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView category_name;
        LinearLayout recycler_click_category_type;


        // inner class to hold a reference to each item of RecyclerView
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            category_name= itemLayoutView.findViewById(R.id.category_type_name);
            recycler_click_category_type = itemLayoutView.findViewById(R.id.recycler_click_category_type);
            // The whole row view is the click target, handled by onClick below.
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // getAdapterPosition gives the row's current place in the adapter at tap time, not the
            // position it was bound at.
            int clickedPosition = getAdapterPosition();
            mOnClickListener.onListItemClick(dataList.get(clickedPosition));
        }

    }

    // calculation of the screen size
    private double getInches() {
        // Pixel width and height over dpi give inches, joined by Pythagoras; 720 by 1280 pixels at
        // 320 dpi gives 2.25 and 4.0, so about 4.589 and the smaller text size.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double i = (double) dm.widthPixels / dm.xdpi, j = (double) dm.heightPixels / dm.ydpi;
        return Math.sqrt(Math.pow(i, 2) + Math.pow(j, 2));
    }

}
