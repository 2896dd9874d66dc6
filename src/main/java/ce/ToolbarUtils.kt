package ce

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import schedulers.RxSchedulers

/**
 * A screen's toolbar: its title and, unless [showUp] is false, an up button that goes back.
 */
object ToolbarUtils {
    fun setup(toolbar: Toolbar, schedulers: RxSchedulers, activity: Activity, contentView: View?, title: String, showUp: Boolean = true) {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(showUp)
        activity.title = title
        toolbar.setNavigationOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }
    }
}
