/*
 * A ViewPager subclass that adds no behaviour: both constructors pass their arguments straight to
 * ViewPager's, so it pages exactly as ViewPager does.
 */
package com.brinora.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The gallery's pager of photos. */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
