package ce

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import schedulers.RxSchedulers

/**
 * A screen's toolbar: its title and an up button that goes back.
 */
object ToolbarUtils {
    fun setup(toolbar: Toolbar, schedulers: RxSchedulers, activity: Activity, contentView: View?, title: String) {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.title = title
        toolbar.setNavigationOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }
    }
}
