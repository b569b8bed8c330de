/*
 * Checks how stored dates are turned into display text for English and Greek, and that non-date
 * text passes through unchanged.
 */
package tr.com.alvarex.bcapp_gr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tr.com.alvarex.bcapp_gr.utils.DateFormatter;

public class DateFormatterTest {

    @Test
    public void storedDateReadsInEnglishOrGreekAndOtherTextStays() {
        // A timestamp with a time part still yields day, month name and year, and Greek uses the
        // genitive month form.
        assertEquals("14 May 2019", DateFormatter.dateConversition("2019-05-14 10:22:31", "en"));
        assertEquals("14 Μαΐου 2019", DateFormatter.dateConversition("2019-05-14", "el"));
        assertEquals("soon", DateFormatter.dateConversition("soon", "en"));
    }
}
