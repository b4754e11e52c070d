/*
 * ViewPager whose drag-to-page can be switched off with setSwipable. While off, both touch
 * callbacks return false without calling the pager's logic, so drags neither change pages nor are
 * taken from child views.
 */
package com.pritafen.antivirus.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LQViewPager extends ViewPager {
    private boolean swipable = true;

    public LQViewPager(Context context) {
        super(context);
    }

    public LQViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setSwipable(boolean swipable){
        this.swipable=swipable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps the gesture with the child view under the finger.
        if(swipable){
            return  super.onInterceptTouchEvent(ev);
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When swipable is false the pager ignores drags entirely.
        if(swipable){
            return  super.onTouchEvent(ev);
        }else{
            return false;
        }
    }
}
