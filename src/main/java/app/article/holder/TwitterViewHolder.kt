/*
 * Shows one tweet per item in a LinearLayout container. Each time, any earlier child is replaced
 * with a new TweetView whose actions are disabled and whose style follows dark mode. A tweet
 * without an author is swapped for a text-only tweet carrying an error message chosen by network
 * state.
 */
package app.article.holder

import android.content.res.Resources
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import app.article.R
import logging.AppLog
import network.NetworkChecker
import theme.isDarkMode
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.tweet.Tweet
import com.jaltevio.social.view.twitter.TweetView
import com.twitter.sdk.android.tweetui.R as TweetUiR

class TwitterViewHolder(
  twitterContainer: LinearLayout,
  private val networkChecker: NetworkChecker
) : ArticleContentHolder(twitterContainer) {

  override fun bind(articleUi: ArticleUi, content: Content) {
    content as Tweet
    // Skips rebuilding when the first child is already a TweetView with this id.
    if (isTweetShown(content.id.toLong())) {
      return
    }
    if (content.author != null) {
      AppLog.tree.d("Tweet loaded: %s", content)
      showTweet(content)
    } else {
      AppLog.tree.w("impossible to load tweet: %s", content.id)
      showTweet(createErrorTweet(itemView.context.resources))
    }
  }

  private fun createErrorTweet(resources: Resources): Tweet {
    val errorMessage =
      if (networkChecker.isOnline()) {
        resources.getString(R.string.error_tweet_not_available)
      } else {
        resources.getString(R.string.error_tweet_no_network)
      }
    return Tweet(text = errorMessage)
  }

  private fun createTweetView(tweet: Tweet): TweetView {
    return TweetView(itemView.context, tweet, tweetStyle).apply { setTweetActionsEnabled(false) }
  }

  private val container get() = itemView as LinearLayout

  private val tweetStyle
    @StyleRes get() = if (itemView.context.isDarkMode()) TweetUiR.style.tw__TweetDarkStyle else TweetUiR.style.tw__TweetLightStyle

  private fun showTweet(tweet: Tweet) {
    val tweetView = createTweetView(tweet)
    container.removeAllViews()
    container.addView(tweetView)
  }

  /**
   * An empty container or a first child of another type gives false, so the tweet is shown.
   */
  private fun isTweetShown(tweetId: Long) = (container.getChildAt(0) as? TweetView)?.tweetId == tweetId
}
