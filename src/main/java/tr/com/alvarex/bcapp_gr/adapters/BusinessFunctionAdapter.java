/*
 * Shows a business-function outline as an expandable list of BCMenuModel rows styled by level:
 * level 1 rows are red and bold, deeper ones black and indented. Clicking a row with subtitles
 * inserts or removes its subtree in the shared list. Clicking a leaf with a non-zero id asks the
 * hosting RealBCManualActivity to load that manual entry, so the context must be that activity.
 * Lines under rows mark where each level-1 group ends.
 */
package tr.com.alvarex.bcapp_gr.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.alvarex.bcapp_gr.R;
import tr.com.alvarex.bcapp_gr.RealBCManualActivity;
import tr.com.alvarex.bcapp_gr.model.BCMenuModel;

public class BusinessFunctionAdapter extends RecyclerView.Adapter<BusinessFunctionAdapter.ViewHolder> {

    private ArrayList<BCMenuModel> dataList;
    private Context context;

    public BusinessFunctionAdapter(ArrayList<BCMenuModel> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }


    @Override
    public BusinessFunctionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_bc_business_layout, parent, false);
        return new ViewHolder(view);
    }

    // calculation of the screen size
    private double getInches() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double i = (double) dm.widthPixels / dm.xdpi, j = (double) dm.heightPixels / dm.ydpi;
        return Math.sqrt(Math.pow(i, 2) + Math.pow(j, 2));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final BCMenuModel item = dataList.get(position);

        // Truncated diagonal: 7 inches and over gives 20sp, anything less 15sp.
        if((int)getInches() >= 7){
            viewHolder.title.setTextSize(20);
        }else{
            viewHolder.title.setTextSize(15);
        }
        // if sub item does not exist then dropdown icon not visible
        if (item.getSubTitle().size() == 0){
            viewHolder.dropdown.setVisibility(View.GONE);
        }else{
            viewHolder.dropdown.setVisibility(View.VISIBLE);
        }

        // indentation according to level
        viewHolder.title.setPadding((item.getLevel()- 1) * 30,0,0,0);

        // title text color and style changes according to level
        if (item.getLevel() == 1){
            // The padding above is 30 pixels per level past 1, so level 1 sits flush and level 3
            // starts 60 pixels in; level 1 rows are also red and bold.
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.bcRed));
            viewHolder.title.setTypeface(viewHolder.title.getTypeface(), Typeface.BOLD);
        }else{
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // line shown under respect to level
        if (!item.isOpened() && item.getLevel() == 1){
            // A closed level-1 row gets a line, as does the row just before the next level-1 row,
            // so an open group ends with a line under its last child. The last row of the list
            // gets one only if it is a closed level-1 row; INVISIBLE keeps the line's space in the
            // layout.
            viewHolder.underline.setVisibility(View.VISIBLE);
        }else if (position + 1 < dataList.size() && dataList.get(position+1).getLevel() == 1){
            viewHolder.underline.setVisibility(View.VISIBLE);
        }else{
            viewHolder.underline.setVisibility(View.INVISIBLE);
        }

        viewHolder.title.setText(item.getTitle());

        // A row does at most one of two things: rows with subtitles toggle, and only leaves with a
        // non-zero id load a manual entry.
        viewHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // expand or collapse sub items
                if (item.getSubTitle().size() != 0){
                    if (item.isOpened()){
                        item.setOpened(false);
                        // Removes rows after the item until one is at its level or shallower. For
                        // a level 1 item at 2 with level 2 rows at 3 and 4 and a level 1 row at 5,
                        // rows 3 and 4 go and the old row 5 ends at 3.
                        int j=position + 1;
                        while(j<dataList.size() && dataList.get(j).getLevel()!=dataList.get(position).getLevel() && dataList.get(position).getLevel() < dataList.get(j).getLevel() ){
                            // Keeps j in place so the next row, which slides into j, is tested. A
                            // removed row is closed, so reopening the item shows it closed.
                            dataList.remove(j--).setOpened(false);
                            j++;
                            notifyDataSetChanged();
                        }
                    }else{
                        // Direct subtitles are inserted in order after the item; an item at 2 with
                        // three subtitles puts them at 3, 4 and 5.
                        item.setOpened(true);
                        for (int i = 0; i< item.getSubTitle().size(); i++){
                            dataList.add(position+1+i,item.getSubTitle().get(i));
                            notifyDataSetChanged();
                        }
                    }
                }
                // load the item's full manual entry
                if (item.getId() != 0 && item.getSubTitle().size() == 0){
                    ((RealBCManualActivity) context).loadFullManual(item.getId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only at its own position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView dropdown;
        View underline;
        LinearLayout row;

        public ViewHolder(View itemView) {
            super(itemView);

            // Views are found once per holder so binds reuse them.
            row = itemView.findViewById(R.id.row);
            title = itemView.findViewById(R.id.title);
            dropdown = itemView.findViewById(R.id.dropdown);
            underline = itemView.findViewById(R.id.underline);
        }
    }
}
