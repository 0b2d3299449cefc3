/*
 * A RelativeLayout that can cut its children off from touch input. While the flag is on,
 * onInterceptTouchEvent claims every event, so the layout's own onTouchEvent receives them instead
 * of the children. While it is off, normal RelativeLayout dispatch applies. The flag starts off.
 */
package com.soltania.dev.metanote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchLayout extends RelativeLayout {
    private boolean mEnableIntercept = false;

    public InterceptTouchLayout(Context context) {
        super(context);
    }

    public InterceptTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEnableIntercept() {
        return mEnableIntercept;
    }

    public void setEnableIntercept(boolean mEnableIntercept) {
        this.mEnableIntercept = mEnableIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mEnableIntercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
