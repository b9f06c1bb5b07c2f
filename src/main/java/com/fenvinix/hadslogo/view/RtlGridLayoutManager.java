/*
 * A grid layout manager that places items right to left whatever the device's layout direction.
 * Its smooth scrolling uses an inner scroller that stops with the target's top edge at the top of
 * the list. The scroller asks the enclosing manager for the direction toward the target.
 */
package com.fenvinix.hadslogo.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * این کلاس برای نمایش ایتم ها از سمت راست به چپ هست
 */

public class RtlGridLayoutManager extends GridLayoutManager {

    /**
     * Each call builds a fresh scroller bound to the list's context and hands it the target. The
     * state argument is not used.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning true forces mirrored placement, so the first span sits at the right edge.
     */
    @Override
    protected boolean isLayoutRTL() {
        return true;
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Delegates to the enclosing manager, which knows the orientation and the current children
         * needed to point toward the target.
         */
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return RtlGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * SNAP_TO_START aligns the target's top with the list's top, rather than letting the
         * scroll direction decide where it lands.
         */
        @Override
        protected int getVerticalSnapPreference() {
            return (SNAP_TO_START);
        }
    }
}
