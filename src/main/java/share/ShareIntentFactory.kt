/*
 * Builds a plain-text share intent carrying the title and link, wrapped in a chooser that is
 * titled with the article's title.
 */
package share

import android.content.Intent

/**
 * The system share sheet for an article.
 */
object ShareIntentFactory {
    /**
     * The shareId value travels under the extra key named by idType.
     */
    fun createShareIntent(title: String, idType: String, shareUrl: String, shareId: String): Intent {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, "$title $shareUrl")
            .putExtra(idType, shareId)
        return Intent.createChooser(send, title)
    }
}
