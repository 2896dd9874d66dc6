package uisupport

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import bb.SsoEvent
import com.jaltevio.article.pager.ArticleDetailView
import com.solrodor.news.R

/**
 * Simple dialogs shown over a screen.
 */
object DialogHelper {
    fun showError(activity: Activity, error: Throwable) {
        AlertDialog.Builder(activity)
            .setMessage(error.message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * The article pager's login prompt: signing in opens the sign-in for an article.
     */
    fun create(activity: Activity): Dialog =
        AlertDialog.Builder(activity)
            .setMessage(R.string.article_login_prompt)
            .setPositiveButton(R.string.article_login_prompt_sign_in) { _, _ ->
                (activity as ArticleDetailView).onSsoDialog(SsoEvent.SsoEventOrigin.Article)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
