/*
 * Both touch hooks check the same flag. When it is off, the view neither intercepts a gesture from
 * its children nor consumes one itself, so no drag scrolls it. Scrolling from code, such as
 * scrollTo, is not gated.
 */
package com.brinora.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A scroll view whose scrolling by the user can be switched off; its children still get touches. */
public class FadeScrollView extends ScrollView {

    private boolean enableScrolling = true;

    public FadeScrollView(Context context) {
        super(context);
    }

    public FadeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableScrolling(boolean enabled) {
        enableScrolling = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the whole gesture with the children.
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableScrolling && super.onTouchEvent(ev);
    }
}
