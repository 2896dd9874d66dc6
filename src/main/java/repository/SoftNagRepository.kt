/*
 * Counts article views in its own preferences and works out the nag state from that count and the
 * login state on each read.
 */
package repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import login.LoginRepository
import softnag.SoftNagState

/**
 * The soft nag: every [EVERY]th article viewed while signed out, the reader is asked to sign in.
 */
class SoftNagRepository @Inject constructor(
    @ApplicationContext context: Context,
    private val loginRepository: LoginRepository,
) {
    private val prefs = context.getSharedPreferences("soft_nag", Context.MODE_PRIVATE)

    /**
     * Counts views while signed in too, so the count carries on across sign-in and sign-out.
     */
    fun incrementArticleViews() = prefs.edit().putInt(VIEWS, prefs.getInt(VIEWS, 0) + 1).apply()

    fun getState(): SoftNagState {
        val views = prefs.getInt(VIEWS, 0)
        // With EVERY at 10, views 10 and 20 show the nag while signed out; views 0 and 15 stay
        // hidden.
        return if (!loginRepository.isLoggedIn() && views > 0 && views % EVERY == 0) SoftNagState.Show(views) else SoftNagState.Hidden
    }

    private companion object {
        const val EVERY = 10
        const val VIEWS = "views"
    }
}
