package ce

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.TooltipCompat
import com.jaltevio.topic.R

/**
 * Shows the add-topic tooltip on the given menu item view.
 */
object FeatureTooltipHelper {
    fun show(activity: Activity, view: View): Boolean {
        TooltipCompat.setTooltipText(view, activity.getString(R.string.feature_add_topic_tooltip))
        return view.performLongClick()
    }
}
