/*
 * Creates a WebView in code, enables JavaScript and fills the screen with it. It then loads
 * server_url plus the page name from pageName(), with the stored user id as a query parameter.
 * Subclasses change only pageName().
 */
package tr.com.alvarex.bcapp_gr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a backend page for the signed-in user in a WebView: the page named by the extra
 * "whichView" (the quiz).
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String user_id = getSharedPreferences("User", MODE_PRIVATE).getString("user_id", "");
        // A missing extra makes pageName() null, which concatenation turns into the text "null". A
        // missing user id sends an empty parameter.
        webView.loadUrl(Functions.serverUrl(this, pageName()) + "?user_id=" + user_id);
    }

    /**
     * The backend page to load.
     */
    protected String pageName() {
        return getIntent().getStringExtra("whichView");
    }
}
