/*
 * Shows the placement card for one primary tag. Bind fills the title, description and icon at
 * once, while a coroutine in the given lifecycle scope looks up the tag's topic and then sets up
 * the action button. The button shows a check and is not clickable when the topic is selected and
 * the user is logged in. Otherwise it shows an add label and forwards clicks to onClick.
 */
package app.article.holder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import app.article.R
import android.content.res.Resources.Theme
import login.LoginRepository
import app.domain.repository.TopicRepository
import logging.AppLog
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import ui.preventDoubleClick
import ui.themedDrawable
import com.google.android.material.button.MaterialButton
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.content.Content
import kotlinx.coroutines.launch

class PrimaryTagViewHolder(
  itemView: View,
  private val theme: Theme,
  private val tag: Tag,
  private val scope: LifecycleCoroutineScope,
  private val topicRepository: TopicRepository,
  private val loginRepository: LoginRepository,
  private val onClick: () -> Unit
) : ArticleContentHolder(itemView) {

  /**
   * Each of these lookups throws at construction if the layout lacks the id, because the result is
   * asserted non-null.
   */
  private val titleView = itemView.findViewById<AppCompatTextView>(R.id.lblTitle)!!
  private val descriptionView = itemView.findViewById<AppCompatTextView>(R.id.lblDescription)!!
  private val actionButton = itemView.findViewById<MaterialButton>(R.id.btnAction)!!
  private val iconView = itemView.findViewById<AppCompatImageView>(R.id.ivIcon)!!

  override fun bind(articleUi: ArticleUi, content: Content) {
    // Retrieve topic for given tag.
    val topicLabel = topicRepository.getTagLabel(tag)
    scope.launch {
      // Any throwable from the lookup, cancellation included, becomes an Err that is only logged,
      // so the button keeps whatever state it had.
      val outcome: Result<Topic?, Throwable> = try {
        Ok(topicRepository.getTopic(topicLabel))
      } catch (t: Throwable) {
        Err(t)
      }
      when (outcome) {
        is Ok -> updateSelection(outcome.value)
        is Err -> AppLog.tree.e(outcome.error)
      }
    }

    titleView.text = itemView.context.getString(R.string.article_primary_tag_placement_title, tag.name)
    descriptionView.text =
      itemView.context.getString(R.string.article_primary_tag_placement_description)
    val icon = itemView.context.themedDrawable(R.drawable.ic_article_primary_tag_placement, theme)
    iconView.setImageDrawable(icon)
  }

  private fun updateSelection(topic: Topic?) {
    topic.isSelectedTopic()
      .updateButton()
  }

  /**
   * A null topic or a logged-out user both yield false, so the add state is shown.
   */
  private fun Topic?.isSelectedTopic(): Boolean =
    takeIf { loginRepository.isLoggedIn() }?.isSelected ?: false

  private fun Boolean.updateButton() {
    val isSelected = this
    val iconRes = if (isSelected) R.drawable.ic_small_check else R.drawable.ic_small_add
    actionButton.icon = ContextCompat.getDrawable(itemView.context, iconRes)
    val textRes = if (isSelected) R.string.article_primary_tag_placement_added_button_text
    else R.string.article_primary_tag_placement_add_button_text
    actionButton.text = itemView.context.getString(textRes)

    if (isSelected) {
      actionButton.isClickable = false
    } else {
      actionButton.isClickable = true
      // The listener is set again on every unselected bind and replaces the earlier one rather
      // than adding a second.
      actionButton.setOnClickListener { onButtonClick() }
    }
  }

  private fun onButtonClick() {
    onClick()
    itemView.preventDoubleClick(500)
  }
}
