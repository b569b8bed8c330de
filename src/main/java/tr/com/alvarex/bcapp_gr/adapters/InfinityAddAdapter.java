/*
 * Edits a growing list of search rows, each an AddedModel holding free text and two spinner
 * indices. The first row's button appends a blank row, every other row's button removes its own
 * row, and both redraw the list. As the user types or picks spinner entries, listeners write
 * straight into the shared static list, which getDataList hands to the caller. Each bind fills the
 * row's views from its model, so the list holds the rows' state and the views only mirror it.
 */
package tr.com.alvarex.bcapp_gr.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import tr.com.alvarex.bcapp_gr.R;
import tr.com.alvarex.bcapp_gr.model.AddedModel;

public class InfinityAddAdapter extends RecyclerView.Adapter<InfinityAddAdapter.ViewHolder> {

    private String TAG = "tagggInfiniteAddAdapter";
    /**
     * The list is static, so every instance shares it. Each constructor call replaces it, and
     * getDataList returns the list from the most recently built adapter.
     */
    public static ArrayList<AddedModel> dataList;
    private Context context;
    /**
     * Option labels for the two spinners, read from string resources once per adapter. The stored
     * spinner values are indexes into these lists.
     */
    private ArrayList<String> first_list, second_list;
    private boolean mayAdd = true;

    public InfinityAddAdapter(ArrayList<AddedModel> dataList, Context context) {
        // Assigning through this writes the static field, so the list passed in becomes the one
        // that every instance and getDataList see.
        this.dataList = dataList;
        this.context = context;

        first_list = new ArrayList<>(Arrays.asList(context.getString(R.string.en_spinner_type_search)
                , context.getString(R.string.en_spinner_spinner_document_title)
                , context.getString(R.string.en_spinner_spinner_tag)));
        second_list = new ArrayList<>(Arrays.asList(context.getString(R.string.en_spinner_spinner_selected)
                , context.getString(R.string.en_spinner_spinner_and)
                , context.getString(R.string.en_spinner_spinner_or)));


    }

    /**
     * Returns the live list itself, so edits made later in the rows show up in what the caller
     * holds.
     */
    public static ArrayList<AddedModel> getDataList() {
        return dataList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_add_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Screen diagonal in inches: each pixel dimension is divided by its dpi, then Pythagoras is
     * applied. For example, 1600×2560 at 240 dpi gives about 6.67 and 10.67 inches, and the result
     * is about 12.6.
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
        final AddedModel addedModel = dataList.get(position);
        ArrayAdapter<String> arrayAdapter_first, arrayAdapter_second;

        // After truncation the value must exceed 7, so a 7.9-inch screen still gets 15sp text and
        // the small spinner layout. Only 8 inches or more gets 20sp and spinner_item_big.
        if ((int) getInches() > 7) {
            viewHolder.editText.setTextSize(20);

            arrayAdapter_first = new ArrayAdapter<String>(context, R.layout.spinner_item_big, first_list);
            arrayAdapter_second = new ArrayAdapter<String>(context, R.layout.spinner_item_big, second_list);

        } else {
            viewHolder.editText.setTextSize(15);

            arrayAdapter_first = new ArrayAdapter<String>(context, R.layout.spinner_item, first_list);
            arrayAdapter_second = new ArrayAdapter<String>(context, R.layout.spinner_item, second_list);

        }

        // Only the first row gets the add button, so this adapter never offers to remove row 0.
        if (position == 0) {
            viewHolder.imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_square));

            viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A new row starts with empty text and both spinners on their first entry
                    // (index 0), and it is appended at the end.
                    AddedModel x = new AddedModel(0, "", 0);
                    dataList.add(x);
                    notifyDataSetChanged();
                }
            });

        } else {
            viewHolder.imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_minus));
            viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes the model captured at bind rather than an index. The full rebind
                    // that follows gives each remaining row listeners bound to its new position.
                    dataList.remove(addedModel);
                    notifyDataSetChanged();

                }
            });
        }

        viewHolder.first_spinner.setAdapter(arrayAdapter_first);
        viewHolder.second_spinner.setAdapter(arrayAdapter_second);


        viewHolder.editText.setText(addedModel.getSearch_text());
        // Restoring the text and both selections from the model stops a reused view from showing
        // another row's values.
        viewHolder.first_spinner.setSelection(addedModel.getFirst_spinner_value());
        viewHolder.second_spinner.setSelection(addedModel.getSecond_spinner_value());


        // A rebind replaces the watcher of the bind before, so one watcher stays per row.
        viewHolder.editText.removeTextChangedListener(viewHolder.textWatcher);
        viewHolder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes through the bound position into the shared list, the same list that
                // getDataList returns.
                dataList.get(position).setSearch_text(s.toString());
            }
        };
        viewHolder.editText.addTextChangedListener(viewHolder.textWatcher);

        viewHolder.first_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position_sel, long id) {
                // Stores the chosen index, which points into first_list.
                dataList.get(position).setFirst_spinner_value(position_sel);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        viewHolder.second_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position_sel, long id) {
                // Stores the chosen index for the second spinner, which points into second_list.
                dataList.get(position).setSecond_spinner_value(position_sel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is reused only for the same row
        // position.
        return position;
    }

    private void selectItem(final ViewHolder viewHolder, int position) {
        mayAdd = false;
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                mayAdd = true;
            }
        }, 100);

        viewHolder.second_spinner.setSelection(dataList.get(position).getSecond_spinner_value());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);

            first_spinner = itemView.findViewById(R.id.first_spinner);
            second_spinner = itemView.findViewById(R.id.second_spinner);
            editText = itemView.findViewById(R.id.editText);
            imageButton = itemView.findViewById(R.id.add_and_remove_button);
        }

        Spinner first_spinner, second_spinner;
        EditText editText;
        ImageButton imageButton;
        /**
         * Kept on the holder so that the next bind can find and remove this watcher before
         * attaching a new one.
         */
        TextWatcher textWatcher;

    }
}
