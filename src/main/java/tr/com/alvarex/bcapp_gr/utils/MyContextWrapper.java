/*
 * Switches a context to a chosen language. wrap copies the configuration, sets the chosen locale,
 * creates a new context from it and wraps the result. Activities call it from attachBaseContext,
 * so every resource lookup of that activity uses the language.
 */
package tr.com.alvarex.bcapp_gr.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps an activity's base context so that its resources resolve in the stored language.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    /**
     * Returns a context whose configuration uses the locale of the given language. An empty
     * language keeps the context's own configuration.
     */
    public static ContextWrapper wrap(Context context, String language) {
        if (language != null && !language.isEmpty()) {
            // The configuration is copied, so the original stays unchanged and its other settings,
            // such as screen size and orientation, carry over.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(language));
            // createConfigurationContext returns a new context; the one passed in is not changed.
            context = context.createConfigurationContext(configuration);
        }
        return new MyContextWrapper(context);
    }
}
