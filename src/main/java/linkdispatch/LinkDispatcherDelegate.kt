package linkdispatch

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import deeplink.DeepLinkHandler
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hands the intents that the screen receives to the deep link handler.
 */
class LinkDispatcherDelegate @Inject constructor(
    private val activity: Activity,
    private val deepLinkHandler: DeepLinkHandler
) {

    /**
     * Runs once the activity is started (at once if it already is): the handler finds the
     * NavController on the nav host's view, which a fragment container creates only then.
     */
    fun dispatch(intent: Intent) {
        val owner = activity as ComponentActivity
        owner.lifecycleScope.launch { owner.withStarted { deepLinkHandler.handleIntent(activity, intent) } }
    }
}
