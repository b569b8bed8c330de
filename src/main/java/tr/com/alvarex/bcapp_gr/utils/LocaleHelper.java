/*
 * Changes both the process-wide default Locale and the given context's resource configuration in
 * place. Later string lookups through that context then use the new language.
 */
package tr.com.alvarex.bcapp_gr.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the stored "user_lang" to a context's resources.
 */
public class LocaleHelper {

    /**
     * Puts the locale of the given language into the context's resource configuration. An empty
     * language leaves the configuration as it is.
     */
    public static void languageChanged(Context context, String language) {
        if (language == null || language.isEmpty()) {
            return;
        }
        Locale locale = new Locale(language);
        // Changes the default for the whole process, so date and number formatting elsewhere also
        // follow it.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Only this context's Resources object is updated. Text already inflated stays in the old
        // language until it is inflated again.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
