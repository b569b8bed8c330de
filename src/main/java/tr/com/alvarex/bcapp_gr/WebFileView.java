/*
 * Reuses all of WebViewActivity's loading and only takes the page name from the extra "type"
 * instead of "whichView".
 */
package tr.com.alvarex.bcapp_gr;

/**
 * The backend page named by the extra "type" (the change-password page) for the signed-in user.
 */
public class WebFileView extends WebViewActivity {

    @Override
    protected String pageName() {
        return getIntent().getStringExtra("type");
    }
}
