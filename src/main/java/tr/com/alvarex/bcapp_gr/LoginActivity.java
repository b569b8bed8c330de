/*
 * Either forwards an already signed-in user straight to the menu or shows the sign-in form. The
 * button handler checks the fields, disables itself and calls signIn. signIn posts the e-mail and
 * password on a worker thread and passes the raw answer, or null on failure, back to
 * onSignInAnswer on the main thread. That method re-enables the button, saves the user fields from
 * a "success" JSON answer into the "User" preferences and opens the menu. Any other outcome shows
 * a toast and keeps the form.
 */
package tr.com.alvarex.bcapp_gr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import tr.com.alvarex.bcapp_gr.utils.MyContextWrapper;

/**
 * The launcher: signs the user in against the backend and stores who they are in the "User"
 * preferences, which every other screen reads.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    private EditText login_email, login_password;
    private Button login_button;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Read before the activity has its own resources. An empty value keeps the device
        // language, because MyContextWrapper.wrap leaves the context as it is.
        String selectedLanguagePref = newBase.getSharedPreferences("User", MODE_PRIVATE).getString("user_lang", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, selectedLanguagePref));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored user_id means a signed-in user: the menu opens with the launching intent's
        // extras (a tapped push message's title and message).
        if (getSharedPreferences("User", MODE_PRIVATE).contains("user_id")) {
            startActivity(new Intent(this, MenuActivity.class).putExtras(getIntent()));
            // Finishing takes the login screen off the back stack, so Back from the menu does not
            // return here.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        login_email = findViewById(R.id.login_email);
        login_password = findViewById(R.id.login_password);
        login_button = findViewById(R.id.login_button);

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is trimmed; the password is sent exactly as typed, spaces
                // included.
                String email = login_email.getText().toString().trim();
                String password = login_password.getText().toString();
                // Nothing is sent while a field is empty.
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, R.string.en_login_empty_fields, Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled so a second tap cannot start a parallel request before the answer
                // arrives.
                login_button.setEnabled(false);
                signIn(email, password);
            }
        });
    }

    /**
     * Asks the backend off the main thread and handles its answer on the main thread.
     */
    private void signIn(final String email, final String password) {
        final String address = Functions.serverUrl(this, "login");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when postForm throws, which onSignInAnswer reports as an unreachable
                // server.
                String response = null;
                try {
                    response = Functions.postForm(address, "email", email, "password", password);
                } catch (IOException e) {
                    Log.e(TAG, "sign-in request failed", e);
                }
                final String answer = response;
                // Views and toasts may only be touched on the main thread, hence the hop back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSignInAnswer(answer);
                    }
                });
            }
        }).start();
    }

    /**
     * A null answer means the server could not be reached.
     */
    private void onSignInAnswer(String answer) {
        // Re-enabled first so every path below, errors included, leaves the form usable.
        login_button.setEnabled(true);
        if (answer == null) {
            Toast.makeText(this, R.string.en_login_no_server, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject json = new JSONObject(answer);
            // Any status other than "success", including a missing one, counts as refused.
            if (!"success".equals(json.optString("status"))) {
                Toast.makeText(this, R.string.en_login_refused, Toast.LENGTH_LONG).show();
                return;
            }
            SharedPreferences prefs = getSharedPreferences("User", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // getString throws when a key is absent. A success answer lacking user_id, name,
            // surname, email or logid therefore goes to the catch before apply, and nothing is
            // saved. Only group_id is optional and defaults to empty.
            editor.putString("user_id", json.getString("user_id"));
            editor.putString("user_name", json.getString("name"));
            editor.putString("user_surname", json.getString("surname"));
            editor.putString("user_email", json.getString("email"));
            editor.putString("user_logid", json.getString("logid"));
            editor.putString("user_group_id", json.optString("group_id", ""));
            // The default language is "el"; a stored choice stays.
            if (!prefs.contains("user_lang")) {
                editor.putString("user_lang", "el");
            }
            // apply writes to disk later, but the in-memory preferences change at once, so the
            // menu opened next already sees user_id.
            editor.apply();
        } catch (JSONException e) {
            Log.e(TAG, "unexpected sign-in answer: " + answer, e);
            Toast.makeText(this, R.string.en_login_no_server, Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only after the user's fields have been saved.
        startActivity(new Intent(this, MenuActivity.class));
        finish();
    }
}
