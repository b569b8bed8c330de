/*
 * Feeds an image slider a fixed set of six drawables chosen by page position, while the number of
 * pages comes from whatever setCount last received. Positions 0 to 5 map to slider1 through
 * slider6 in order; for any other position the switch sets no image. Until setCount is called the
 * slider reports zero pages.
 */
package tr.com.alvarex.bcapp_gr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;

import tr.com.alvarex.bcapp_gr.R;

public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.ViewHolder> {
    private Context context;
    /**
     * Page count reported to the slider; it is independent of the six drawables, so it should stay
     * at 6 or less for every page to get an image.
     */
    private int mCount;
    public SliderAdapterExample(Context context) {
        this.context = context;
    }
    public void setCount(int count) {
        mCount = count;
    }
    @Override
    public SliderAdapterExample.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null root means the layout_ attributes on the item layout's root are
        // not applied from any parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterExample.ViewHolder(inflate);
    }
    @Override
    public void onBindViewHolder(SliderAdapterExample.ViewHolder viewHolder, final int position) {
        // Positions outside 0 to 5 match no case and leave the ImageView unchanged.
        switch (position){
            case 0:
                viewHolder.imageViewBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.slider1));
                break;
            case 1:
                viewHolder.imageViewBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.slider2));
                break;
            case 2:
                viewHolder.imageViewBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.slider3));
                break;
            case 3:
                viewHolder.imageViewBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.slider4));
                break;
            case 4:
                viewHolder.imageViewBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.slider5));
                break;
            case 5:
                viewHolder.imageViewBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.slider6));
                break;
        }
    }
    @Override
    public int getCount() {
        return mCount;
    }
    public class ViewHolder extends SliderViewAdapter.ViewHolder {
        View itemView;
        ImageView imageViewBackground;
        public ViewHolder(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            // The item view is also kept in this holder's own field.
            this.itemView = itemView;
        }
    }
}
