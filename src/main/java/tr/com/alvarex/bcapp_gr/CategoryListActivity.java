/*
 * Shows the FAQ categories stored in the local "BCApp" SQLite database as a vertical list, and
 * opens FaqActivity for the category the user taps. onCreate applies the saved language, opens the
 * database, binds the views, loads the category rows into the model list and then hands that list
 * to a RecyclerView adapter. The database handle stays open for the whole activity and is closed
 * in onDestroy.
 */
package tr.com.alvarex.bcapp_gr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import tr.com.alvarex.bcapp_gr.adapters.CategoryListAdapter;
import tr.com.alvarex.bcapp_gr.interfaces.IOnClickListener;
import tr.com.alvarex.bcapp_gr.model.CategoryListModel;
import tr.com.alvarex.bcapp_gr.utils.LocaleHelper;
import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

public class CategoryListActivity extends AppCompatActivity
        implements IOnClickListener
{
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private static final String LOG_TAG = CategoryListActivity.class.getSimpleName();
    private CategoryListAdapter adapter;
    private ArrayList<CategoryListModel> model;
    private SQLiteDatabase dbInstance;
    private RecyclerView category_recyclerview;
    private Context context;
    private LinearLayoutManager category_layout_manager;
    private ImageView tvCategoryListToMainMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The saved language is applied before super.onCreate so that the layout inflated below
        // uses that locale.
        setupPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        // The database must be open before getDataCategoryResult queries it, and setupUI must bind
        // the RecyclerView before the list setup uses it.
        setupDB();
        setupUI();
        getInches();
        getDataCategoryResult();
        tvCategoryListToMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MenuActivity on top of this screen without finishing this one.
                Intent i = new Intent(CategoryListActivity.this, MenuActivity.class);
                startActivity(i);
            }
        });
    }

    private void setupUI()
    {
        context = this;
        category_recyclerview =  findViewById(R.id.category_recyclerview);
        tvCategoryListToMainMenu =  findViewById(R.id.tvCategoryListToMainMenu);
    }

    /** ---- shared preferences for language settings ---- */
    private void setupPrefs(){
        preferences = getSharedPreferences("User", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Falls back to "el" when no language has been saved yet.
        String selectedLanguagePref = preferences.getString("user_lang","el");
        if (selectedLanguagePref != null) {
            LocaleHelper.languageChanged(this, selectedLanguagePref );
        }
    }

    private void setupDB()
    {
        this.dbInstance = openOrCreateDatabase("BCApp", MODE_PRIVATE, null);
    }

    /**
     * Returns the screen diagonal in inches, from pixel size divided by physical dpi on each axis;
     * for example 1080x1920 px at 480 dpi gives 2.25 and 4.0 inches, and a diagonal of sqrt(5.0625
     * + 16) ≈ 4.59.
     */
    private double getInches(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        double wi=(double)width/dm.xdpi;
        double hi=(double)height/dm.ydpi;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        return Math.sqrt(x+y);
    }

    private void getDataCategoryResult()
    {
        Log.e("CategoryListActivity", "getDataCategoryResult Çalıştı");
        model = new ArrayList<>();

        // Only categories with updateref = 0 and deleted = 0 are listed.
        Cursor c = dbInstance.rawQuery("SELECT id,name FROM faq_categories WHERE updateref = 0 AND deleted = 0",null);
        c.moveToFirst();
        // With no matching rows the loop is skipped, and the adapter below is still set, with an
        // empty list.
        if (c!=null && c.getCount() != 0)
        {
            Log.e(LOG_TAG, "Cursor Boş değil");
            do{
                int id = c.getInt(c.getColumnIndex("id"));
                String name = c.getString(c.getColumnIndex("name"));
                CategoryListModel categoryListModel = new CategoryListModel(id,name);
                model.add(categoryListModel);
            }while (c.moveToNext());
        }
        // The cursor is closed before the adapter is built, because the model already holds copies
        // of each id and name.
        c.close();
        setCategoryListTypeSetup();
    }


    private void setCategoryListTypeSetup()
    {
        category_recyclerview.setHasFixedSize(true);
        // A divider is added on each call, so this setup is meant to run once per activity.
        category_recyclerview.addItemDecoration(
                new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        category_layout_manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        category_recyclerview.setLayoutManager(category_layout_manager);
        adapter = new CategoryListAdapter(model, context, this);
        category_recyclerview.setAdapter(adapter);
        category_recyclerview.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    public void onListItemClick(CategoryListModel CategoryForFaqItem) {
        Intent i = new Intent(this, FaqActivity.class);
        // FaqActivity receives only the category id, under the key "FAQ_CATEGORY_ID".
        i.putExtra("FAQ_CATEGORY_ID", CategoryForFaqItem.getId());
        startActivity(i);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        preferences = newBase.getSharedPreferences("User", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Unlike setupPrefs, this uses an empty string as the fallback when no language is saved,
        // and wraps the base context with the stored value before the activity is created.
        String selectedLanguagePref = preferences.getString("user_lang","");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, selectedLanguagePref));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in setupDB.
        dbInstance.close();
    }
}
