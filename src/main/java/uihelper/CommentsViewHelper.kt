package uihelper

import android.view.View

/** Shows and hides the comments panel's container over the article pager. */
object CommentsViewHelper {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
