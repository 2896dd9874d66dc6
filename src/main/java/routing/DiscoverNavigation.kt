package routing

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.jaltevio.topic.ui.single.SingleTopicActivity
import javax.inject.Inject
import vb.LoginPromptDialogFragment

/**
 * Where the Discover screen leads: a topic's own screen, and the login prompt.
 */
class DiscoverNavigation @Inject constructor() {

    fun openTopic(activity: Activity, topicKey: String, title: String) {
        activity.startActivity(SingleTopicActivity.newIntent(activity, topicKey, title))
    }

    fun showLoginPrompt(activity: Activity) {
        LoginPromptDialogFragment().show((activity as FragmentActivity).supportFragmentManager, "login_prompt")
    }
}
