package routing

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import bb.SsoError
import bb.SsoEvent
import bb.SsoResult
import bb.SsoUser
import cb.SsoEventListener
import com.jaltevio.topic.ui.single.SingleTopicActivity
import javax.inject.Inject
import vb.AuthNavigation

/**
 * Where the Discover screen leads: a topic's own screen, and the sign-in.
 */
class DiscoverNavigation @Inject constructor(private val authNavigation: AuthNavigation) {

    fun openTopic(activity: Activity, topicKey: String, title: String) {
        activity.startActivity(SingleTopicActivity.newIntent(activity, topicKey, title))
    }

    /** The sign-in sheet shows its own errors; its outcome needs nothing more here. */
    fun showSignIn(activity: Activity) {
        authNavigation.showLogin(SsoEvent.SsoEventOrigin.Discover, (activity as FragmentActivity).supportFragmentManager, object : SsoEventListener {
            override fun onSsoError(ssoError: SsoError) = Unit

            override fun onSsoEvent(userInfo: SsoResult<SsoUser>, ssoEventOrigin: SsoEvent.SsoEventOrigin) = Unit
        })
    }
}
