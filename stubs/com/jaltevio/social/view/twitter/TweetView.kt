// Stand-in for the tweet SDK's tweet view, which no registry serves: it keeps the tweet's id and
// shows nothing.
package com.jaltevio.social.view.twitter

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import com.jaltevio.domain.model.content.tweet.Tweet

class TweetView(context: Context, tweet: Tweet, @StyleRes style: Int) : FrameLayout(context) {
    val tweetId: Long = tweet.id.toLongOrNull() ?: 0L

    fun setTweetActionsEnabled(enabled: Boolean) = Unit
}
