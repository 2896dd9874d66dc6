package repository

import android.content.Context
import com.jaltevio.domain.model.Tag
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The article's placements: the follow-the-primary-tag prompt until the reader closes it or
 * follows the tag, and the in-feed placement while a placement url is configured and not yet
 * clicked.
 */
class InFeedPlacementRepository @Inject constructor(
    @ApplicationContext context: Context,
    private val configRepository: ConfigRepository,
) {
    private val prefs = context.getSharedPreferences("article_placements", Context.MODE_PRIVATE)

    fun onPrimaryTagPlacementClosed() = prefs.edit().putBoolean(PRIMARY_TAG_CLOSED, true).apply()

    fun onInFeedPlacementClicked() = prefs.edit().putBoolean(IN_FEED_CLICKED, true).apply()

    fun onArticleOpened() = prefs.edit().putInt(ARTICLES_OPENED, prefs.getInt(ARTICLES_OPENED, 0) + 1).apply()

    fun shouldShowPrimaryTagPlacement(tag: Tag): Boolean = !prefs.getBoolean(PRIMARY_TAG_CLOSED, false) && tag.label.isNotEmpty()

    fun shouldShowInFeedPlacement(): Boolean =
        !prefs.getBoolean(IN_FEED_CLICKED, false) && configRepository.getInFeedPlacementUrl().isNotEmpty()

    private companion object {
        const val PRIMARY_TAG_CLOSED = "primary_tag_closed"
        const val IN_FEED_CLICKED = "in_feed_clicked"
        const val ARTICLES_OPENED = "articles_opened"
    }
}
