/*
 * Small stand-in for the auto image slider library, written for this project.
 * Supplies the pages of a SliderView: how many there are, and how to create
 * and fill the view holder of each page.
 */
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the library class, which extends PagerAdapter, this stub extends nothing and has no
 * notifyDataSetChanged.
 */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    /** Creates a holder for one page; its itemView is what the slider shows. */
    public abstract VH onCreateViewHolder(ViewGroup parent);

    /** Fills the holder with the content of the page at the given position. */
    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** The number of pages. */
    public abstract int getCount();

    /** Holds the view of one page. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
