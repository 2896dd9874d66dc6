package ui

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import toolbar.ToolbarUtils

/** Sets up an activity's own toolbar with its title ([ToolbarUtils.setUpToolbar]). */
fun Toolbar.setup(activity: Activity, title: String) = ToolbarUtils.setUpToolbar(this, activity, title)
