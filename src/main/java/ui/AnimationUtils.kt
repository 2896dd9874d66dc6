package ui

import android.animation.Animator
import android.view.View

/**
 * Short show, hide and slide-in animations. They touch alpha, scale and, for the slide-in,
 * translationY; a translationY set before [showWithAnimation] is kept.
 */
object AnimationUtils {

    private const val DURATION_MS = 200L

    fun showWithAnimation(view: View) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.scaleX = 0.8f
            view.scaleY = 0.8f
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(DURATION_MS)
    }

    fun hideWithAnimation(view: View) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) return
        view.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(DURATION_MS)
            .withEndAction { view.visibility = View.GONE }
    }

    /**
     * Moves [view] up into place from [height] pixels below while it fades in.
     */
    fun slideInFromBottom(view: View, height: Int) {
        view.animate().cancel()
        view.translationY = height.toFloat()
        view.animate().translationY(0f).alpha(1f).setDuration(DURATION_MS)
    }

    /**
     * Slides [view] up into place from below its height and tells [listener] when it has arrived.
     */
    fun slideIn(view: View, listener: Animator.AnimatorListener) {
        view.animate().cancel()
        view.translationY = view.height.toFloat()
        view.visibility = View.VISIBLE
        view.animate().translationY(0f).setDuration(DURATION_MS).setListener(listener)
    }

    fun slideOut(view: View) {
        view.animate().cancel()
        view.animate().translationY(view.height.toFloat()).setDuration(DURATION_MS).setListener(null)
            .withEndAction { view.visibility = View.GONE }
    }

    fun fadeOut(view: View) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction { view.visibility = View.GONE }
    }

    fun scaleOut(view: View) {
        view.animate().cancel()
        view.animate().scaleX(0f).scaleY(0f).setDuration(DURATION_MS).withEndAction { view.visibility = View.GONE }
    }
}
