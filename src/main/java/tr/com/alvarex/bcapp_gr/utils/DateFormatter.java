/*
 * One static conversion from the stored date text to a form with the day, the full month name and
 * the year. The month name is in Greek or English.
 */
package tr.com.alvarex.bcapp_gr.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the stored addDate ("yyyy-MM-dd", optionally followed by the time) into a readable date.
 */
public class DateFormatter {

    /**
     * "el" gives the Greek form, any other language the English one, e.g. "2019-05-14 10:22:31"
     * gives "14 May 2019". A value that is not a date is returned unchanged.
     */
    public static String dateConversition(String date, String language) {
        // Only the exact lower-case "el" picks Greek; "EL" or "el-GR" get English.
        Locale locale = "el".equals(language) ? new Locale("el") : Locale.ENGLISH;
        try {
            // parse reads from the start and does not need the whole text, so a trailing time is
            // ignored.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            // "d" drops a leading zero, e.g. "2019-05-04" becomes "4 May 2019".
            return new SimpleDateFormat("d MMMM yyyy", locale).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }
}
