package viewutils

import android.view.View
import android.view.ViewStub

/**
 * Shows and hides a layout held in a ViewStub: once inflated, the stub is gone and its layout has the id
 * [viewIdRes] in [parentView].
 */
object ViewStubHelper {
    fun show(parentView: View, viewStub: View, viewIdRes: Int) {
        val inflated = parentView.findViewById<View>(viewIdRes)
        if (inflated != null) inflated.visibility = View.VISIBLE else (viewStub as ViewStub).inflate()
    }

    fun hide(parentView: View, viewStub: View, viewIdRes: Int) {
        parentView.findViewById<View>(viewIdRes)?.visibility = View.GONE
    }

    fun toVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
}
