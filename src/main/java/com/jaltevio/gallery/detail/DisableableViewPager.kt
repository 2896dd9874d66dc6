/*
 * Extends ViewPager so that paging can be switched off through isEnabled, and absorbs
 * IllegalArgumentException from the base touch handling instead of letting it propagate.
 */
package com.jaltevio.gallery.detail

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class DisableableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (isEnabled) {
            try { super.onInterceptTouchEvent(event) }
            catch (e: IllegalArgumentException) { false }
        } else { false }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            // Returns false only when the pager is enabled and the base pager declines the event.
            // When the pager is disabled, or after a caught exception, the event is reported as
            // consumed.
            if (isEnabled && !super.onTouchEvent(ev)) {
                return false
            }
        }
        catch (e: IllegalArgumentException) { }
        return true
    }
}
