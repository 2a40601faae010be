/*
 * A ViewPager with only the attribute constructor, so XML layouts can inflate it; its behaviour is
 * unchanged.
 */
package com.quaderel.xgnyydc.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The word pagers' ViewPager.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
