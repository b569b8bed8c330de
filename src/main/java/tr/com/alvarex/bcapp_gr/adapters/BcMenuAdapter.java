/*
 * Drives the expandable side menu of RealBCManualActivity. Each BCMenuModel row is indented by its
 * level, and a click may both send the activity to a page and expand or collapse the row's
 * subtitles in place. Expanding inserts the item's direct subtitles into the shared list just
 * after it; collapsing removes each following row deeper than it. selected_index marks the
 * highlighted row and is shifted on insert and removal so the grey stays on the same item, and
 * each change calls notifyDataSetChanged so every click listener is rebound with a current
 * position.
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

public class BcMenuAdapter extends RecyclerView.Adapter<BcMenuAdapter.ViewHolder> {

    private String TAG = "tagggBCMenuAdapter";
    ArrayList<BCMenuModel> dataList;
    Context context;
    /**
     * Starts at the int default of 0, so the first row is highlighted before any click.
     */
    int selected_index;

    public BcMenuAdapter(ArrayList<BCMenuModel> bcMenuList, Context context) {
        this.context = context;
        // Kept by reference and changed in place when rows expand or collapse.
        dataList = bcMenuList;
    }

    @Override
    public BcMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.custom_bc_menu_layout, parent, false);
        return new BcMenuAdapter.ViewHolder(view);
    }

    // calculation of the screen size
    private double getInches() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double i = (double) dm.widthPixels / dm.xdpi, j = (double) dm.heightPixels / dm.ydpi;
        return Math.sqrt(Math.pow(i, 2) + Math.pow(j, 2));
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final BCMenuModel item = dataList.get(position);
        // Truncated diagonal: 7 inches and over gives 20sp, anything less 15sp.
        if((int)getInches() >= 7){
            viewHolder.title.setTextSize(20);
        }else{
            viewHolder.title.setTextSize(15);
        }
        viewHolder.title.setText(item.getTitle());

        viewHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigation runs only for clickable items, and the first matching branch wins:
                // row 0 loads the home page, the usage-guide title loads that guide, rows 5 to 10
                // pass their position to loadBusinessFunction, and any other leaf with a non-zero
                // id loads its manual entry. Positions count visible rows, so expanding a row
                // above changes which items land in 5 to 10.
                if (item.isClicable()){
                    selected_index = position;
                    notifyDataSetChanged();
                    if (position == 0){
                        ((RealBCManualActivity) context).loadHomePage();
                    }else if (item.getTitle().equals("How to use our manual")) {
                        ((RealBCManualActivity) context).loadHowToUse();
                    }else if (position > 4 && position < 11){
                        // Load BC page for Business function
                        ((RealBCManualActivity) context).loadBusinessFunction(position);
                    }else if (item.getId() != 0 && item.getSubTitle().size() == 0){
                            ((RealBCManualActivity) context).loadFullManual(dataList.get(position).getId());
                    }
                }
                // Expanding and collapsing also run for items that are not clickable.
                if (item.getSubTitle().size() != 0){
                    if (item.isOpened()){
                        item.setOpened(false);
                        // The loop stops at the first row not deeper than the item, so the whole
                        // subtree goes. For a level 1 item at 3 with level 2 rows at 4 and 5, a
                        // level 3 row at 6 and a level 1 row at 7, rows 4 to 6 are removed and the
                        // old row 7 ends at 4.
                        int j=position + 1;
                        // remove all deeper-level rows following the collapsed item
                        while(j<dataList.size() && dataList.get(j).getLevel()!=dataList.get(position).getLevel() && dataList.get(position).getLevel() < dataList.get(j).getLevel() ){
                            // The decrement and increment leave j unchanged, so the row that
                            // slides into j is tested next. A removed row is closed, so reopening
                            // the item shows it closed, and the highlight follows its row.
                            if (selected_index > j) selected_index--;
                            else if (selected_index == j) selected_index = -1;
                            dataList.remove(j--).setOpened(false);
                            j++;
                            notifyDataSetChanged();
                        }
                    }else{
                        item.setOpened(true);
                        // Only direct subtitles are inserted, in order. For example, an item at 3
                        // with two subtitles puts them at 4 and 5. A highlighted row below moves down
                        // with them.
                        if (selected_index > position) selected_index += item.getSubTitle().size();
                        for (int i = 0; i< item.getSubTitle().size(); i++){
                            dataList.add(position+1+i,item.getSubTitle().get(i));
                            notifyDataSetChanged();
                        }

                    }
                }

            }
        });

        // An empty title hides the text; the dropdown visibility set here is then replaced by the
        // subtitle check below, so an untitled item with subtitles still shows its dropdown.
        if(item.getTitle().isEmpty()){
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.dropdown.setVisibility(View.GONE);
        }else{
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.dropdown.setVisibility(View.VISIBLE);
        }

        if (selected_index==position){
            viewHolder.row.setBackgroundColor(context.getResources().getColor(R.color.greyer));
        }else{
            viewHolder.row.setBackgroundColor(context.getResources().getColor(R.color.white));
        }


        if (item.getSubTitle().size() == 0){
            viewHolder.dropdown.setVisibility(View.GONE);
        }else{
            viewHolder.dropdown.setVisibility(View.VISIBLE);
        }

        // After inserts or removals the same holder can show a different item, so both branches
        // set the style and the underline.
        if (item.isUnderLine()){
            viewHolder.title.setTypeface(viewHolder.title.getTypeface(), Typeface.BOLD);
            viewHolder.underline.setVisibility(View.VISIBLE);
        }else {
            viewHolder.title.setTypeface(viewHolder.title.getTypeface(), Typeface.NORMAL);
            viewHolder.underline.setVisibility(View.GONE);
        }

        // 30 pixels per level, so level 0 sits flush and level 2 starts 60 pixels in.
        viewHolder.title.setPadding(item.getLevel() * 30,0,0,0);

    }

    private void addNewData(int position){

        ArrayList<BCMenuModel> result = new ArrayList<>();

            for(int i = 0; i< dataList.size(); i++){

                if (i!=position){
                    result.add(dataList.get(i));
                }else{
                    result.add(dataList.get(i));
                    for (BCMenuModel temp:dataList.get(i).getSubTitle()){
                        result.add(temp);
                    }
                }
            dataList = result;
            notifyDataSetChanged();
           }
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
