/*
 * Small stand-in for the AutoLinkTextView library, written for this project.
 * Called when a link inside an AutoLinkTextView is tapped.
 */
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
