/*
 * Shows the training items of one category, read from the local SQLite database "BCApp", in a
 * RecyclerView with a slide-in navigation menu. The category id comes in as an intent extra.
 * onCreate binds the views, sizes the title by screen diagonal and wires the menu, then calls
 * getData, which queries trainings, gathers each item's tag names through tag_relation and tags,
 * and hands the list to setTrainingList for display. The database handle opened in onCreate serves
 * every query and is closed in onDestroy, while dispatchTouchEvent hides the open menu on any
 * touch outside it.
 */
package tr.com.alvarex.bcapp_gr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import tr.com.alvarex.bcapp_gr.adapters.TrainingAdapter;
import tr.com.alvarex.bcapp_gr.model.LwiModel;
import tr.com.alvarex.bcapp_gr.utils.LocaleHelper;
import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

public class TrainingActivity extends AppCompatActivity {
    private SQLiteDatabase my_db;
    private Context context;
    private String TAG = "tagggLocalWorkingActivity";
    private TextView top_text;
    private LinearLayout menu_layout, menu_button, menu_view;
    private LinearLayout menu_button_home, menu_button_bcmanual, menu_button_localworking, menu_button_faq, menu_button_change_pass, menu_button_logout, menu_button_notifications, menu_button_quiz, menu_button_training;
    private TextView content_count_text;
    private RecyclerView lwi_recycler;
    private RecyclerView.LayoutManager layoutManager;
    private TrainingAdapter lwiAdapter;
    private ArrayList<LwiModel> trainingList;
    private ImageView icon_image;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    /**
     * Category whose trainings are listed; taken from the TRAINING_CATEGORY_ID extra, or 0 when
     * the intent carries no extras at all.
     */
    private int categoryId;

    /**
     * Runs before onCreate, so the base context is wrapped with the stored user_lang before any
     * resource is resolved; an unset language arrives here as the empty string. The prefs and
     * editor fields are first filled here and filled again in onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        prefs = base.getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref = prefs.getString("user_lang", "");
        super.attachBaseContext(MyContextWrapper.wrap(base, selectedLanguagePref));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        String selectedLanguagePref = prefs.getString("user_lang", "");

        if (selectedLanguagePref != null) {
            LocaleHelper.languageChanged(this, selectedLanguagePref);
        }

        setContentView(R.layout.activity_training);

        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // Bundle.getInt yields 0 when the key is absent, so an intent with other extras but no
            // category id also ends up listing category 0.
            categoryId = extras.getInt("TRAINING_CATEGORY_ID");

        }
        else
        {
            categoryId = 0;
        }

        // Kept in my_db for every query in getData and released in onDestroy.
        my_db = openOrCreateDatabase("BCApp", MODE_PRIVATE, null);
        context = this;

        top_text = findViewById(R.id.top_text);
        icon_image = findViewById(R.id.icon_image);
        menu_layout = findViewById(R.id.menu_layout);
        menu_button = findViewById(R.id.menu_button);
        menu_view = findViewById(R.id.menu_view);
        content_count_text = findViewById(R.id.content_count_text);
        lwi_recycler = findViewById(R.id.lwi_recycler);

        setButtonClicks();

        // The cast truncates the diagonal, so the larger 24 size needs at least 8 inches: a
        // 7.9-inch reading becomes 7 and gets 18.
        if ((int) getInches() > 7) {
            top_text.setTextSize(24);
        } else {
            top_text.setTextSize(18);
        }

        setStatusBarColor();
        setMenuButton();
        setButtonClicks();
        getData();


    }

    /**
     * Builds trainingList from the trainings of categoryId with updateref 0 and deleted 0, sorted
     * by title, then shows it. Each training costs one query for its tag relations plus one query
     * per related tag, so the query count grows with items times tags.
     */
    private void getData() {

        trainingList = new ArrayList<LwiModel>();

        Cursor c = my_db.rawQuery("SELECT id, title, note, file_url,addDate FROM trainings WHERE updateref = 0 AND deleted = 0 AND category_id = " + categoryId  + " ORDER BY title ASC", null);
        // On an empty result moveToFirst returns false, yet the do-while body still runs once; the
        // getCount check inside that body keeps that pass from reading any column.
        c.moveToFirst();
        if (c != null) {
            do {
                if (c.getCount() != 0) {
                    int id = c.getInt(c.getColumnIndex("id"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String note = c.getString(c.getColumnIndex("note"));
                    String file = c.getString(c.getColumnIndex("file_url"));
                    String date = c.getString(c.getColumnIndex("addDate"));
                    String relations = "";

                    // Tags are linked to a training through tag_relation rows of type 3 whose
                    // relationID equals the training id; the same empty-cursor guard as above
                    // follows.
                    Cursor cursor = my_db.rawQuery("SELECT tagID FROM tag_relation WHERE updateref = 0 AND type = 3 AND relationID = " + id + " AND deleted = 0", null );
                    cursor.moveToFirst();
                    if (cursor != null) {
                        do {
                            if (cursor.getCount() != 0) {
                                int tag_id = cursor.getInt(cursor.getColumnIndex("tagID"));
                                Cursor tagCursor = my_db.rawQuery("SELECT id,name FROM tags WHERE updateref = 0 AND deleted = 0 AND id = " + tag_id , null);

                                tagCursor.moveToFirst();
                                if (tagCursor != null) {
                                    do {
                                        if (tagCursor.getCount() != 0) {
                                            String name_tag = tagCursor.getString(tagCursor.getColumnIndex("name"));
                                            // Every tag name is appended with a trailing comma and
                                            // space, trimmed once all tags are collected.
                                            relations += name_tag + ", ";
                                        }
                                    } while (tagCursor.moveToNext());
                                }
                                tagCursor.close();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    // Removes the last ", ": tags A and B give "A, B, ", which is cut by two
                    // characters to "A, B"; a training with no tags keeps the empty string.
                    if(!relations.equals("")) {
                        relations = relations.substring(0, relations.length()-2);
                    }
                    LwiModel model = new LwiModel(id,title,note,file, relations,date);
                    trainingList.add(model);
                }
            } while (c.moveToNext());
        }
        c.close();
        // Display happens only once all cursors are closed and the list is complete.
        setTrainingList();
    }

    /**
     * The label uses the list size, so three trainings show "3 " followed by the contents-found
     * string. A new LinearLayoutManager and TrainingAdapter are created on every call.
     */
    private void setTrainingList() {
        content_count_text.setText(trainingList.size() + " "+ getString(R.string.en_activity_contents_found));
        lwi_recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        lwi_recycler.setLayoutManager(layoutManager);
        lwiAdapter = new TrainingAdapter(context, trainingList);
        lwi_recycler.setAdapter(lwiAdapter);
    }

    /**
     * Diagonal in inches from pixel size and per-axis dpi: 1080 by 1920 pixels at 480 dpi on both
     * axes gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) is about 4.59.
     */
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

    private void setStatusBarColor() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark status icons over the grey bar, exists
        // only from API 23, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.webViewGrey));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The menu button toggles menu_layout between GONE and VISIBLE, sliding it in from the left
     * when opening and out to the left when closing.
     */
    private void setButtonClicks() {
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menu_layout.getVisibility() == View.GONE) {
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_anim));
                    menu_layout.setVisibility(View.VISIBLE);
                } else {
                    menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                    menu_layout.setVisibility(View.GONE);
                }
                Log.i(TAG, "onClick: clicked");

            }
        });
    }

    /**
     * Looks up the nine menu entries and gives each a listener that starts the matching screen.
     * Most of them hide the menu with the closing animation first and leave this activity on the
     * back stack; FAQ and notifications skip the hide, and FAQ, like logout, also finishes this
     * activity.
     */
    private void setMenuButton() {
        menu_button_home = findViewById(R.id.menu_button_home);
        menu_button_bcmanual = findViewById(R.id.menu_button_bcManual);
        menu_button_localworking = findViewById(R.id.menu_button_localworking);
        menu_button_quiz = findViewById(R.id.menu_button_quiz);
        menu_button_training = findViewById(R.id.menu_button_training);
        menu_button_notifications = findViewById(R.id.menu_button_notifications);
        menu_button_change_pass = findViewById(R.id.menu_button_change_pass);
        menu_button_logout = findViewById(R.id.menu_button_logout);
        menu_button_faq = findViewById(R.id.menu_button_faq);

        menu_button_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, MenuActivity.class);
                startActivity(intent);
            }
        });

        menu_button_bcmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, RealBCManualActivity.class);
                startActivity(intent);
            }
        });

        menu_button_localworking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, LwiCategoryListActivity.class);
                startActivity(intent);
            }
        });

        menu_button_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CategoryListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        menu_button_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("whichView", "quiz");
                startActivity(intent);
            }
        });

        menu_button_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, TrainingCategoryListActivity.class);
                startActivity(intent);
            }
        });

        menu_button_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NotificationActivity.class);
                startActivity(intent);
            }
        });

        menu_button_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, WebFileView.class);
                intent.putExtra("type", "changePass");
                startActivity(intent);
            }
        });

        menu_button_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // user_logid is read before the keys are removed because the log call needs it;
                // user_lang is not among the removed keys, so the chosen language survives logout.
                SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
                String user_id = sharedPreferences.getString("user_logid", "");
                Functions.postToLog(context,"logout",Integer.parseInt(user_id),"logout",Calendar.getInstance().getTimeInMillis()+"");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("user_id");
                editor.remove("user_name");
                editor.remove("user_surname");
                editor.remove("user_email");
                editor.remove("user_logid");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Sees every touch before any child view does. While the menu is open, a touch outside both
     * the menu panel and the menu button closes it. The button is left out so that its own toggle
     * listener handles it; otherwise this code would hide the menu and the button's click would
     * open it again. The event is always passed on, so the touched view still receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Rect viewRect = new Rect();
        Rect viewRect2 = new Rect();

        menu_view.getGlobalVisibleRect(viewRect);
        menu_button.getGlobalVisibleRect(viewRect2);

        if (menu_layout.getVisibility() == View.VISIBLE) {
            if (!viewRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY()) && !viewRect2.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                menu_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim));
                menu_layout.setVisibility(View.GONE);
            }
        }

        return super.dispatchTouchEvent(motionEvent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first show, so each resume posts a
        // view entry for trainings with 0 where the logout call passes the user id, plus the
        // current time in milliseconds.
        Functions.postToLog(context,"trainings",0,"view",Calendar.getInstance().getTimeInMillis()+"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate, after which no query may run on my_db.
        my_db.close();
    }
}
