/*
 * Sends fire-and-forget form posts to the backend and offers small UI helpers. postToLog and
 * postToSearchLog hand their key/value pairs to postInBackground. That method puts the signed-in
 * user's id from the "User" preferences in front and runs the blocking postForm on a new thread.
 * Sign-in also calls postForm directly. Every address comes from serverUrl, which appends a path
 * to the server_url string resource.
 */
package tr.com.alvarex.bcapp_gr;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helpers shared by the screens: usage and search logs sent to the backend, the connection check
 * and hiding the keyboard.
 */
public class Functions {

    private static final String TAG = "Functions";

    /**
     * Sends one usage log (page, item id, action, time in milliseconds) with the signed-in user's
     * id to the backend, off the main thread.
     */
    public static void postToLog(Context context, String page, int id, String action, String time) {
        // Every form value is a String, so the int id is turned into text by concatenation, e.g.
        // 42 is sent as "42".
        postInBackground(context, "log", "page", page, "id", "" + id, "action", action, "time", time);
    }

    /**
     * Sends one search log (search type, text, tag id, source screen, time) with the signed-in
     * user's id to the backend, off the main thread.
     */
    public static void postToSearchLog(Context context, int type, String text, int tagId, int source, String time) {
        postInBackground(context, "searchlog", "type", "" + type, "text", text, "tag_id", "" + tagId, "source", "" + source, "time", time);
    }

    /**
     * The user id is read on the calling thread. A failure is only logged.
     */
    private static void postInBackground(Context context, final String path, String... keyValues) {
        // The address and the user id are worked out before the thread starts, so the thread
        // itself never uses the context.
        final String address = serverUrl(context, path);
        // Two extra slots at the front hold the user_id pair, e.g. four pairs (8 strings) become
        // 10 strings with user_id first. A missing id is sent as an empty value.
        final String[] params = new String[keyValues.length + 2];
        params[0] = "user_id";
        params[1] = context.getSharedPreferences("User", Context.MODE_PRIVATE).getString("user_id", "");
        System.arraycopy(keyValues, 0, params, 2, keyValues.length);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    postForm(address, params);
                } catch (IOException e) {
                    // The failure is only logged, so that log entry is lost with no retry and the
                    // caller is never told.
                    Log.e(TAG, "post to " + path + " failed", e);
                }
            }
        }).start();
    }

    /**
     * The backend address for a path, built from the server_url setting.
     */
    public static String serverUrl(Context context, String path) {
        // Plain concatenation: the server_url resource must end with "/" for the path to become
        // its own segment.
        return context.getString(R.string.server_url) + path;
    }

    /**
     * Posts the key/value pairs form-encoded and returns the response body, also for an error
     * status. Blocks: call it off the main thread.
     */
    public static String postForm(String address, String... keyValues) throws IOException {
        StringBuilder body = new StringBuilder();
        // Strings are read as key/value pairs, and with an odd count the last key is dropped, e.g.
        // 5 strings give the pairs (0,1) and (2,3) and index 4 is ignored.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty value, not as the text "null".
            body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Both the connect and the read give up after 10 seconds with an IOException, which
            // the background callers log and sign-in treats as an unreachable server.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For status 400 and above the body comes from the error stream, so the caller gets
            // the server's error text. That stream can be null, and the loop's null check then
            // yields an empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            return response.toString("UTF-8");
        } finally {
            // Runs also when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns false both when the system service is missing and when there is no active
        // network.
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard shown for the activity's window.
     */
    public static void closeKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The window token of the given view picks the window; a flags value of 0 hides the
            // keyboard without conditions.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
