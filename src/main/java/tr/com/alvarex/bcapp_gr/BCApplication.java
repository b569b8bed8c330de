/*
 * Runs once per process before any screen opens. It starts Firebase from string resources unless
 * something else has already started it. It then executes every statement in the bundled schema
 * script against the local "BCApp" database. The screens later open that same database by name and
 * query its tables, so the script must have run first.
 */
package tr.com.alvarex.bcapp_gr;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts Firebase from the string settings and creates the "BCApp" database's tables from
 * assets/schema.sql before any screen opens.
 */
public class BCApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase's own start-up provider may have initialised it already.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.google_app_id))
                    .setApiKey(getString(R.string.google_api_key))
                    .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                    .setProjectId(getString(R.string.project_id))
                    .build());
        }
        createSchema();
    }

    private void createSchema() {
        // openOrCreateDatabase creates the file on first launch, but the script also runs on every
        // later start, so its statements must succeed against tables that already exist.
        SQLiteDatabase db = openOrCreateDatabase("BCApp", MODE_PRIVATE, null);
        try {
            InputStream in = getAssets().open("schema.sql");
            ByteArrayOutputStream sql = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                sql.write(buffer, 0, n);
            }
            in.close();
            // Comment lines are dropped, then each statement runs on its own.
            for (String statement : sql.toString("UTF-8").replaceAll("(?m)^--.*$", "").split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // An unreadable script stops the start-up instead of leaving the database without
            // tables.
            throw new IllegalStateException("assets/schema.sql cannot be read", e);
        } finally {
            db.close();
        }
    }
}
