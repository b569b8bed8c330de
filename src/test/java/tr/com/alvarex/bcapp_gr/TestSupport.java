package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Test input and waiting: the signed-in user, database rows, the backend stand-in.
 */
final class TestSupport {

    interface Condition {
        boolean holds() throws Exception;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("User", 0);
    }

    /** The keys a sign-in stores. */
    static void signedIn(String userId, String name, String surname, String groups) {
        prefs().edit().putString("user_id", userId).putString("user_name", name).putString("user_surname", surname)
                .putString("user_email", name.toLowerCase() + "@example.com").putString("user_logid", "7")
                .putString("user_group_id", groups).commit();
    }

    /** Runs one statement on the app's database, with its values as parameters. */
    static void sql(String sql, Object... args) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("BCApp", 0, null);
        db.execSQL(sql, args);
        db.close();
    }

    /** FileProvider keeps the roots it read first, while each test has its own external storage. */
    static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the row at the position of a laid-out list. */
    static void clickRow(RecyclerView list, int position, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first link of a row's tag list, as LinkMovementMethod does. */
    static void clickFirstTag(TextView relations) {
        ((Spanned) relations.getText()).getSpans(0, relations.length(), ClickableSpan.class)[0].onClick(relations);
    }

    /** The text of a row's view at the position of a laid-out list. */
    static String rowText(RecyclerView list, int position, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    /** Taps the floating button, then its label with the given text. */
    static void chooseFloatingItem(View layout, int buttonId, String label) {
        layout.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = withText(layout, label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for work done off the main thread. */
    static void idleUntil(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.holds());
    }

    /** The backend stand-in, started as its README command does, on the server_url port. */
    static Process startBackend(File records) throws IOException {
        Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/backend/Backend.java",
                "8765", "stubs/backend/users.txt", records.getPath()).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertTrue(line, line != null && line.startsWith("Backend listening"));
        return backend;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
