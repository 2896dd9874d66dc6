package common

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

/**
 * Sets up a screen's own toolbar: its title, and the navigation icon calling [setup]'s onBackPressed.
 */
class ToolbarHelper {
    fun setup(activity: FragmentActivity?, lifecycle: Lifecycle, toolbar: Toolbar, title: String, onBackPressed: () -> Unit) {
        toolbar.title = title
        toolbar.setNavigationOnClickListener { if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) onBackPressed() }
    }
}
