/*
 * Callback from CategoryListAdapter to its hosting screen, which gets the whole row of the tapped
 * category.
 */
package tr.com.alvarex.bcapp_gr.interfaces;

import tr.com.alvarex.bcapp_gr.model.CategoryListModel;

/**
 * Receives the category tapped in a CategoryListAdapter.
 */
public interface IOnClickListener {
    void onListItemClick(CategoryListModel categoryListModel);
}
