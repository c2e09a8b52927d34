/*
 * A ScrollView that leaves every touch with its child views while still tracking its own scroll
 * state. Down and cancel events are fed to its own touch handling without intercepting them, and
 * it consumes all events that reach it directly.
 */
package com.cylevex.mycleancity.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Lets the scroll view see down/cancel events but never intercepts, so children keep their touches
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every path, including the fall-through, returns false, so this view never takes a
        // gesture away from a child. Only down and cancel also reach super.onTouchEvent.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:case MotionEvent.ACTION_CANCEL:
               super.onTouchEvent(ev);
               break;
            case MotionEvent.ACTION_UP:case MotionEvent.ACTION_MOVE:
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true regardless of what super returns keeps this view as the target for the
        // rest of any gesture that began on it.
        super.onTouchEvent(ev);
        return true;
    }
}
