/*
 * Small stand-in for the AutoLinkTextView library, written for this project.
 * The kinds of link a view can pick out; this project only uses MODE_CUSTOM
 * (matches of a regular expression given with setCustomRegex).
 */
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_CUSTOM
}
