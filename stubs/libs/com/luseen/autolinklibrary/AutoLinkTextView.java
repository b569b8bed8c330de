/*
 * Small stand-in for the AutoLinkTextView library, written for this project.
 * A text view that turns parts of its text into tappable links. Only what the
 * app uses is here: MODE_CUSTOM links found with a regular expression, drawn in
 * a chosen colour, reported to an AutoLinkOnClickListener when tapped.
 */
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends AppCompatTextView {

    private final Set<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
    private Pattern customPattern;
    private int customModeColor = Color.BLUE;
    private AutoLinkOnClickListener listener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        modes.addAll(Arrays.asList(autoLinkModes));
    }

    /** The pattern whose matches become MODE_CUSTOM links. */
    public void setCustomRegex(String regex) {
        customPattern = Pattern.compile(regex);
    }

    public void setCustomModeColor(int color) {
        customModeColor = color;
    }

    /** The listener is looked up when a link is tapped, so it may be set after the text. */
    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        listener = autoLinkOnClickListener;
    }

    public void setAutoLinkText(String text) {
        SpannableString spannable = new SpannableString(text);
        if (modes.contains(AutoLinkMode.MODE_CUSTOM) && customPattern != null) {
            Matcher matcher = customPattern.matcher(text);
            while (matcher.find()) {
                if (matcher.end() > matcher.start()) {
                    spannable.setSpan(new LinkSpan(AutoLinkMode.MODE_CUSTOM, matcher.group(), customModeColor),
                            matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable);
    }

    private final class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;
        private final int color;

        LinkSpan(AutoLinkMode mode, String matchedText, int color) {
            this.mode = mode;
            this.matchedText = matchedText;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            AutoLinkOnClickListener current = listener;
            if (current != null) {
                current.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
