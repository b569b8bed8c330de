/*
 * Small stand-in for the HtmlTextView library, written for this project.
 * The app inflates it from layouts and only uses plain TextView methods on it
 * (setText(Html.fromHtml(...)), setTextSize, setVisibility), so it is simply a
 * text view that can be created from code or from XML.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Unlike the library view, this stub has no setHtml methods, so it never parses HTML itself.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
