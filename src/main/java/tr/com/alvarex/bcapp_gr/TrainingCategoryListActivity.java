/*
 * Lists the training categories with updateref 0 and deleted 0 from the local "BCApp" database and
 * opens TrainingActivity for the tapped one. onCreate applies the stored language, opens the
 * database and binds the views, then calls getDataCategoryResult, which fills the model list and
 * passes it to setCategoryListTypeSetup for display. Row clicks come back through onListItemClick,
 * which sends the category id under the TRAINING_CATEGORY_ID extra that TrainingActivity reads.
 * The database handle is closed in onDestroy.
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

public class TrainingCategoryListActivity extends AppCompatActivity implements IOnClickListener {

    private static final String LOG_TAG = CategoryListActivity.class.getSimpleName();
    private ArrayList<CategoryListModel> model;
    private LinearLayoutManager category_layout_manager;
    private RecyclerView category_recyclerview;
    private SQLiteDatabase dbInstance;
    private Context context;
    private CategoryListAdapter adapter;
    private ImageView tvCategoryListToMainMenu;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupPrefs runs before super.onCreate, so the stored language is applied before the
        // activity is created and its layout inflated.
        setupPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        setupDB();
        setupUI();
        getInches();

        getDataCategoryResult();


        tvCategoryListToMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main menu without finishing, so back returns to this list.
                Intent i=new Intent(TrainingCategoryListActivity.this, MenuActivity.class);
                startActivity(i);
            }
        });

    }

    private void setupUI() {
        context = this;
        category_recyclerview = findViewById(R.id.category_recyclerview);
        tvCategoryListToMainMenu =findViewById(R.id.tvCategoryListToMainMenu);

    }

    private void setupPrefs() {
        preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Here an unset language defaults to "el", while attachBaseContext falls back to the empty
        // string.
        String selectedLanguagePref = preferences.getString("user_lang", "el");

        if (selectedLanguagePref != null) {
            LocaleHelper.languageChanged(this, selectedLanguagePref);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        preferences = base.getSharedPreferences("User", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        String selectedLanguagePref = preferences.getString("user_lang", "");
        super.attachBaseContext(MyContextWrapper.wrap(base, selectedLanguagePref));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbInstance.close();
    }

    private void setupDB() {
        dbInstance = openOrCreateDatabase("BCApp", MODE_PRIVATE, null);
    }

    private double getInches(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        double wi = (double) width / dm.xdpi;
        double hi = (double) height / dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        return Math.sqrt(x + y);
    }

    // get data to category items

    private void getDataCategoryResult() {
        Log.e("CategoryListActivity", "getDataCategoryResult Çalıştı");
        // The list is rebuilt on each call; categories arrive in database order because the query
        // has no ORDER BY.
        model = new ArrayList<>();
        Cursor c = dbInstance.rawQuery("SELECT id,name FROM training_categories WHERE updateref = 0 AND deleted = 0", null );
        c.moveToFirst();
        // An empty result skips the loop, leaving an empty list and so an empty RecyclerView.
        if (c != null && c.getCount() != 0) {
            Log.e(LOG_TAG, "Cursor Boş değil");
            do {
                int id = c.getInt(c.getColumnIndex("id"));
                String name = c.getString(c.getColumnIndex("name"));
                CategoryListModel categoryListModel = new CategoryListModel(id, name);
                model.add(categoryListModel);
            } while (c.moveToNext());
        }
        c.close();

        setCategoryListTypeSetup();

    }


    /**
     * Each call adds one more divider decoration to the RecyclerView, so it runs once, from
     * getDataCategoryResult.
     */
    private void setCategoryListTypeSetup() {

        category_recyclerview.setHasFixedSize(true);

        category_recyclerview.addItemDecoration(
                new DividerItemDecoration(getApplicationContext(),
                        DividerItemDecoration.VERTICAL)
        );
        category_layout_manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        category_recyclerview.setLayoutManager(category_layout_manager);
        // Passing this activity as the IOnClickListener lets row clicks reach onListItemClick.
        adapter = new CategoryListAdapter(model, context, this);
        category_recyclerview.setAdapter(adapter);
        category_recyclerview.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * The extra key matches the one TrainingActivity reads in onCreate; a category with no
     * trainings opens an empty list with a count of 0.
     */
    @Override
    public void onListItemClick(CategoryListModel categoryListModel) {
        Intent i=new Intent(this, TrainingActivity.class);
        i.putExtra("TRAINING_CATEGORY_ID", categoryListModel.getId());
        startActivity(i);
    }

}
