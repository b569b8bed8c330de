/*
 * Small stand-in for the auto image slider library, written for this project.
 * A frame that shows the pages of a SliderViewAdapter in a ViewPager, so they
 * can be swiped through one at a time.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private final ViewPager viewPager;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> sliderViewAdapter) {
        viewPager.setAdapter(wrap(sliderViewAdapter));
    }

    private static <VH extends SliderViewAdapter.ViewHolder> PagerAdapter wrap(SliderViewAdapter<VH> adapter) {
        return new PagesAdapter<>(adapter);
    }

    /** Shows each page of a SliderViewAdapter as one ViewPager page; the page object is its holder. */
    private static final class PagesAdapter<VH extends SliderViewAdapter.ViewHolder> extends PagerAdapter {
        private final SliderViewAdapter<VH> adapter;

        PagesAdapter(SliderViewAdapter<VH> adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VH holder = adapter.onCreateViewHolder(container);
            adapter.onBindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((SliderViewAdapter.ViewHolder) object).itemView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object instanceof SliderViewAdapter.ViewHolder
                    && ((SliderViewAdapter.ViewHolder) object).itemView == view;
        }
    }
}
