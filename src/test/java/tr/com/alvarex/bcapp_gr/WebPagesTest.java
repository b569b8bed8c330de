package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The quiz and change-password pages load the backend's page for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static String loaded(Class<? extends Activity> screen, String key, String value) {
        Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void quizAndChangePasswordLoadTheUsersPage() {
        TestSupport.signedIn("42", "Ayse", "Demir", "");
        assertEquals("http://127.0.0.1:8765/quiz?user_id=42", loaded(WebViewActivity.class, "whichView", "quiz"));
        assertEquals("http://127.0.0.1:8765/changePass?user_id=42", loaded(WebFileView.class, "type", "changePass"));
    }
}
