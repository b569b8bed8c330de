package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start, as Android runs it: the launcher activity from the manifest, with the real
 * Application. Writes a picture of the first screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsSignInOnTheAppSchema() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BCApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(LoginActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.login_email));

        Cursor tables = app.openOrCreateDatabase("BCApp", 0, null).rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN ('bcmanual','faqs','faq_categories',"
                        + "'trainings','training_categories','instructions','instruction_categories','tags','tag_relation',"
                        + "'glossaries','notifications','user_see_notifications','exam_user_relation')", null);
        tables.moveToFirst();
        assertEquals(13, tables.getInt(0));

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void signedInLauncherOpensTheMenuWithThePushMessage() {
        TestSupport.signedIn("1", "Ayse", "Demir", "2;5");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("title", "News").putExtra("message", "Read chapter B");
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.isFinishing());
        Intent started = TestSupport.nextStarted(login);
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(MenuActivity.class, started).setup();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Read chapter B", message.getText().toString());
    }
}
