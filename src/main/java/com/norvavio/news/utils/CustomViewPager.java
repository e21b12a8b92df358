/*
 * Adds nothing to ViewPager; its two constructors cover creation in code and inflation from a
 * layout with attributes.
 */
package com.norvavio.news.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The news pager of fragment_news.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
