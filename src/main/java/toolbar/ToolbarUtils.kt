package toolbar

import android.app.Activity
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

/** A screen's own toolbar and the action bar it becomes. */
object ToolbarUtils {
    fun setUpToolbar(toolbar: Toolbar, activity: Activity, title: String) {
        toolbar.title = title
        activity.title = title
    }

    fun setTitle(actionBar: ActionBar, title: String) {
        actionBar.title = title
    }
}
