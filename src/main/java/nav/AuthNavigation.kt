package nav

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.solrodor.news.R

/**
 * Where the update-password screen goes once the new password is set: its graph's action `actionOpenSignIn` leads
 * on to the sign-in (the e-mail login of the sign-in sheet in the main graph).
 */
class AuthNavigation {
    private var navController: NavController? = null

    fun setNavController(navController: NavController) {
        this.navController = navController
    }

    fun openSignIn() {
        navController?.navigate(
            R.id.actionOpenSignIn,
            bundleOf("ssoOrigin" to SsoEventOrigin.MyAccount(Trigger.Screen), "authEntry" to AuthEntry.LoginEmail),
        )
    }
}
