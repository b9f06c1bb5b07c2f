/*
 * A linear layout manager that places its items as in a right-to-left layout, whatever the device
 * setting.
 */
package com.fenvinix.hadslogo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * این کلاس برای نمایش ایتم ها از سمت راست به چپ هست
 */

public class RtlLinearLayoutManager extends LinearLayoutManager {
    public RtlLinearLayoutManager(Context context) {
        super(context);
    }

    public RtlLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RtlLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true makes placement follow right-to-left rules even on left-to-right devices.
     */
    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
