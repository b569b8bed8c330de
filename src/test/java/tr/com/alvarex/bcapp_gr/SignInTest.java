package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tr.com.alvarex.bcapp_gr.TestSupport.idleUntil;
import static tr.com.alvarex.bcapp_gr.TestSupport.nextStarted;
import static tr.com.alvarex.bcapp_gr.TestSupport.prefs;
import static tr.com.alvarex.bcapp_gr.TestSupport.read;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Sign-in and logout against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static File records;
    private static Process backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        records = File.createTempFile("backend-records", ".log");
        backend = TestSupport.startBackend(records);
    }

    @AfterClass
    public static void stopBackend() {
        backend.destroy();
        records.delete();
    }

    private static LoginActivity typeAndSend(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheMenu() throws Exception {
        final LoginActivity login = typeAndSend("ayse@example.com", "secret1");
        idleUntil(() -> login.isFinishing());
        assertEquals(MenuActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        SharedPreferences user = prefs();
        assertEquals("1", user.getString("user_id", null));
        assertEquals("Ayse", user.getString("user_name", null));
        assertEquals("Demir", user.getString("user_surname", null));
        assertEquals("ayse@example.com", user.getString("user_email", null));
        assertEquals("2;5", user.getString("user_group_id", null));
        Integer.parseInt(user.getString("user_logid", null));
        assertEquals("el", user.getString("user_lang", null));

        // A stored language stays at the next sign-in.
        user.edit().remove("user_id").putString("user_lang", "en").commit();
        final LoginActivity again = typeAndSend("ayse@example.com", "secret1");
        idleUntil(() -> again.isFinishing());
        assertEquals("en", user.getString("user_lang", null));
    }

    @Test
    public void refusedOrEmptySignInStaysOnTheScreen() throws Exception {
        final LoginActivity refused = typeAndSend("ayse@example.com", "wrong");
        idleUntil(() -> refused.getString(R.string.en_login_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        assertNull(nextStarted(refused));
        assertNull(prefs().getString("user_id", null));

        String sent = read(records);
        LoginActivity empty = typeAndSend("ayse@example.com", "");
        assertEquals(empty.getString(R.string.en_login_empty_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.findViewById(R.id.login_button).isEnabled());
        assertFalse(empty.isFinishing());
        assertEquals(sent, read(records));
    }

    @Test
    public void logoutPostsItsLogForgetsTheUserAndOpensSignIn() throws Exception {
        TestSupport.signedIn("1", "Ayse", "Demir", "2;5");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.logout_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertNull(prefs().getString("user_id", null));
        assertNull(prefs().getString("user_logid", null));
        assertEquals("2;5", prefs().getString("user_group_id", null));
        idleUntil(() -> read(records).contains("log user_id=1 page=logout id=7 action=logout"));
    }
}
