/*
 * Keeps a Material snackbar shown inside a CoordinatorLayout above the bottom toolbar rather than
 * over it. The anchoring runs as a side effect whenever the coordinator asks whether the toolbar
 * depends on a view, while the dependency answer itself comes from NestedScrollViewBehavior.
 */
package com.jaltevio.article.view.bottomtoolbar

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.sharedui.view.NestedScrollViewBehavior

class BottomToolbarBehavior(
    callback: NestedScrollViewBehavior.Callback,
) : NestedScrollViewBehavior<LinearLayout>(callback) {

    // Anchors the snackbar to the top of the bottom toolbar so it is shown above it.
    private fun anchorToSnackbar(
        bottomToolbar: LinearLayout,
        snackbarLayout: Snackbar.SnackbarLayout,
    ) {
        val snackbarLayoutParams = snackbarLayout.layoutParams
        // Only CoordinatorLayout params carry anchor fields, so snackbars in any other parent keep
        // their own placement.
        if (snackbarLayoutParams is CoordinatorLayout.LayoutParams) {
            snackbarLayoutParams.setAnchorId(bottomToolbar.id)
            snackbarLayoutParams.anchorGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            snackbarLayoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // Reassigning the params makes the view request a new layout, so the anchor takes
            // effect.
            snackbarLayout.layoutParams = snackbarLayoutParams
        }
    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: LinearLayout,
        dependency: View,
    ): Boolean {
        // A hidden or gone toolbar is not used as an anchor, so the snackbar keeps its default
        // position.
        if (child.visibility == View.VISIBLE && dependency is Snackbar.SnackbarLayout) {
            anchorToSnackbar(child, dependency)
        }
        return super.layoutDependsOn(parent, child, dependency)
    }
}
