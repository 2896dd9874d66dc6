/*
 * Holds the subscribe button of an article. The click listener is attached once at construction
 * and pushes a SubscribeClicked event with the AD_FREE trigger into events, while each bind only
 * shows or hides the button by the subscriptionEnabled flag.
 */
package app.article.holder

import android.annotation.SuppressLint
import android.view.View
import app.article.R
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.util.SubscriptionTrigger

class SubscriptionViewHolder(
  view: View,
  private val subscriptionEnabled: Boolean
) : ArticleContentHolder(view) {

  private val subscribeButton = itemView.findViewById<View>(R.id.btnSubscription)!!

  init {
    bindClick()
  }

  private fun setButtonVisible(subscriptionEnabled: Boolean) {
    subscribeButton.visibility = when (subscriptionEnabled) {
      // Hidden uses INVISIBLE, so the button still takes its layout space.
      true -> View.VISIBLE
      else -> View.INVISIBLE
    }
  }

  @SuppressLint("CheckResult")
  private fun bindClick()
  {
    subscribeButton.setOnClickListener { onSubscribeClicked() }
  }

  private fun onSubscribeClicked() = events.onNext(ArticleDetailEvent.SubscribeClicked(SubscriptionTrigger.AD_FREE))

  override fun bind(articleUi: ArticleUi, content: Content) {
    setButtonVisible(subscriptionEnabled)
  }
}
