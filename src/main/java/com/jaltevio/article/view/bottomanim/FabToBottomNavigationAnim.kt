package com.jaltevio.article.view.bottomanim

import android.os.Bundle
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Turns the FAB into the bottom bar [container] and back: showing the bar hides the FAB, hiding the
 * bar slides it down by its height plus [fabMarginPx] and brings the FAB back.
 */
class FabToBottomNavigationAnim(
    private val fab: FloatingActionButton,
    private val container: View,
    private val fabMarginPx: Int,
) {
    fun isNavigationViewVisible(): Boolean = container.visibility == View.VISIBLE

    fun showNavigationView() {
        cancel()
        fab.hide()
        container.translationY = (container.height + fabMarginPx).toFloat()
        container.visibility = View.VISIBLE
        container.animate().translationY(0f).setDuration(DURATION_MS)
    }

    fun hideNavigationView() {
        if (!isNavigationViewVisible()) return
        cancel()
        container.animate().translationY((container.height + fabMarginPx).toFloat()).setDuration(DURATION_MS)
            .withEndAction { container.visibility = View.GONE }
        fab.show()
    }

    fun cancel() {
        container.animate().cancel()
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(NAVIGATION_VISIBLE, isNavigationViewVisible())
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (savedInstanceState.getBoolean(NAVIGATION_VISIBLE)) {
            fab.hide()
            container.translationY = 0f
            container.visibility = View.VISIBLE
        }
    }

    private companion object {
        const val DURATION_MS = 200L
        const val NAVIGATION_VISIBLE = "fab_to_bottom_navigation_visible"
    }
}
