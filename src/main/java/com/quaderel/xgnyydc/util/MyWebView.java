package com.quaderel.xgnyydc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that shows a word's html notes.
 */
public class MyWebView extends WebView {
    /**
     * Only the two-argument constructor exists, so it is made from layout XML.
     */
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
