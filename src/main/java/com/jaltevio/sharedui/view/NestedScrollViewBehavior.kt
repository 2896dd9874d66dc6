/*
 * A CoordinatorLayout behavior that takes part only in vertical nested scrolls. It reports each
 * scroll step's direction to its callback and never moves its child.
 */
package com.jaltevio.sharedui.view

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Tells [callback] which way the content under the CoordinatorLayout is scrolled (vertically).
 */
open class NestedScrollViewBehavior<V : View>(private val callback: Callback) : CoordinatorLayout.Behavior<V>() {

    interface Callback {
        fun onScrollUp()
        fun onScrollDown()
    }

    /**
     * axes is a bit mask; the behavior takes part whenever the vertical bit is set.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int,
    ): Boolean = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        // The consumed and unconsumed parts are summed, so scrolling past the end still reports a
        // direction. A positive dy means scrolling down; zero reports nothing.
        val dy = dyConsumed + dyUnconsumed
        if (dy > 0) callback.onScrollDown() else if (dy < 0) callback.onScrollUp()
    }
}
