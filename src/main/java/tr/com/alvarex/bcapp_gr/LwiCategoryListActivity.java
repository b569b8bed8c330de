/*
 * Shows the instruction categories from the local database and opens LocalWorkingActiviy for the
 * tapped one. onCreate reads id and name of each live category into a list and shows it in a
 * RecyclerView through CategoryListAdapter. This activity is the adapter's click listener. The
 * language is applied twice: to the base context in attachBaseContext and to the resources in
 * onCreate, before the layout is inflated.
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
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import tr.com.alvarex.bcapp_gr.adapters.CategoryListAdapter;
import tr.com.alvarex.bcapp_gr.interfaces.IOnClickListener;
import tr.com.alvarex.bcapp_gr.model.CategoryListModel;
import tr.com.alvarex.bcapp_gr.utils.LocaleHelper;
import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

/**
 * Lists the local working instructions' categories from the local "BCApp" database. Tapping one
 * opens LocalWorkingActiviy filtered by that category's id.
 */
public class LwiCategoryListActivity extends AppCompatActivity implements IOnClickListener {

    private RecyclerView category_recyclerview;
    private ImageView tvCategoryListToMainMenu;
    /**
     * Package-private; onCreate uses it only to read the stored language.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
        // Runs before super.onCreate and setContentView so the layout inflates in the user's
        // language. A missing choice falls back to "el" here, while attachBaseContext uses "" and
        // keeps the device language.
        LocaleHelper.languageChanged(this, preferences.getString("user_lang", "el"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        category_recyclerview = findViewById(R.id.category_recyclerview);
        tvCategoryListToMainMenu = findViewById(R.id.tvCategoryListToMainMenu);

        ArrayList<CategoryListModel> model = new ArrayList<>();
        SQLiteDatabase dbInstance = openOrCreateDatabase("BCApp", MODE_PRIVATE, null);
        // Only rows with updateref 0 and deleted 0 are listed. There is no ORDER BY, so the order
        // is whatever SQLite returns, and no rows give an empty list.
        Cursor c = dbInstance.rawQuery("SELECT id,name FROM instruction_categories WHERE updateref = 0 AND deleted = 0", null);
        while (c.moveToNext()) {
            // Columns are looked up by name, so their order in the SELECT does not matter.
            model.add(new CategoryListModel(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("name"))));
        }
        c.close();
        // Closed before the adapter is set; the list keeps only the ints and Strings read from the
        // cursor.
        dbInstance.close();

        // Tells the RecyclerView that adapter changes never change its own size, so it can skip
        // re-measuring.
        category_recyclerview.setHasFixedSize(true);
        category_recyclerview.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        category_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        category_recyclerview.setAdapter(new CategoryListAdapter(model, this, this));
        category_recyclerview.setItemAnimator(new DefaultItemAnimator());

        tvCategoryListToMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new menu on top of this screen; this activity is not finished and stays
                // on the back stack.
                startActivity(new Intent(LwiCategoryListActivity.this, MenuActivity.class));
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String selectedLanguagePref = newBase.getSharedPreferences("User", Context.MODE_PRIVATE).getString("user_lang", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, selectedLanguagePref));
    }

    @Override
    public void onListItemClick(CategoryListModel categoryListModel) {
        // Sent as an int extra under "LWI_CATEGORY_ID", so the receiving screen must read it with
        // that key as an int.
        Intent i = new Intent(this, LocalWorkingActiviy.class);
        i.putExtra("LWI_CATEGORY_ID", categoryListModel.getId());
        startActivity(i);
    }
}
