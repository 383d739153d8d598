/*
 * Keeps pull-to-refresh for vertical drags while leaving sideways drags to the views inside it.
 * The down event records where the gesture started and clears the flag, and each move compares the
 * distance travelled on both axes. Once a drag is ruled sideways the flag holds until up or
 * cancel, so the rest of that gesture is never intercepted.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves sideways swipes to the pager: it intercepts a move only when
 * it is more vertical than horizontal.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalSwipe;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled touch slop is the density-adjusted distance a finger may wander before a move
        // counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                horizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalSwipe) {
                    return false;
                }
                float dx = Math.abs(event.getX() - startX);
                float dy = Math.abs(event.getY() - startY);
                // A move 30 px across and 10 px down, with a slop of 16, is ruled sideways; one 10
                // px across is under the slop and still goes to the parent's own logic.
                if (dx > touchSlop && dx > dy) {
                    horizontalSwipe = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalSwipe = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
