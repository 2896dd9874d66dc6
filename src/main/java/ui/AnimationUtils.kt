package ui

import android.view.View

// Borrowed (owner: mainscreen): the members the topic screens call.
object AnimationUtils {
    private const val DURATION = 200L

    fun showWithAnimation(view: View) {
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION).start()
    }

    fun hideWithAnimation(view: View) {
        view.animate().alpha(0f).setDuration(DURATION).withEndAction { view.visibility = View.GONE }.start()
    }

    fun slideInFromBottom(view: View, distance: Int) {
        view.translationY = distance.toFloat()
        view.animate().translationY(0f).alpha(1f).setDuration(DURATION).start()
    }
}
