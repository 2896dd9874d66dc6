/*
 * Binds an article's action bar of listen, comments, share and save buttons. A tap on any of them
 * only pushes the matching ArticleDetailEvent onto the inherited events stream. bind runs the four
 * steps on every bind. Listen appears only when all three of its constructor flags are true, and
 * comments only when commentsEnabled and the article allow it. The comment count is fetched
 * asynchronously in lifecycleScope and written into the button when it arrives. The save and
 * listen buttons reflect state already carried by ArticleUi.
 */
package app.article.holder

import android.view.View
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import article.R
import article.source.ArticleSource
import com.google.android.material.button.MaterialButton
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import timber.log.Timber
import share.R as ShareR
import texttospeech.TextToSpeechState as ArticleTtsState

/**
 * The three Boolean flags subscriptionEnabled, isNotLiveArticle and hasTextToSpeech gate only the
 * listen control. commentsEnabled gates comments at holder level, before the article's own
 * isCommentable is checked.
 */
class ActionBarContentHolder(
    itemView: View,
    private val commentsEnabled: Boolean,
    private val commentsRepository: ArticleSource,
    private val isNotLiveArticle: Boolean,
    private val subscriptionEnabled: Boolean,
    private val hasTextToSpeech: Boolean,
    private val lifecycleScope: CoroutineScope
) : ArticleContentHolder(itemView) {
    /**
     * Every lookup is asserted non-null with !!, so a layout missing any of these ids makes
     * construction fail rather than a later bind.
     */
    private val listenButton = itemView.findViewById<MaterialButton>(R.id.btnActionBarListen)!!
    private val listenContainer = itemView.findViewById<ConstraintLayout>(R.id.clActionBarListen)!!
    private val listenProgress = itemView.findViewById<ProgressBar>(R.id.pbActionBarListen)!!

    private val shareButton = itemView.findViewById<MaterialButton>(R.id.btnActionBarShare)!!

    private val saveButton = itemView.findViewById<MaterialButton>(R.id.btnActionBarSave)!!

    private val commentsButton = itemView.findViewById<MaterialButton>(R.id.btnActionBarComments)!!

    // The comment-count fetch of the latest bind; a new bind cancels the earlier one.
    private var commentsJob: Job? = null

    /**
     * Listen is offered only when all three flags hold; for example, a live article
     * (isNotLiveArticle false) hides the whole container whatever its ttsState. Init and Paused
     * render the same listen label and icon. The when covers each of the four states shown.
     */
    private fun bindListen(article: ArticleUi) {
        if (subscriptionEnabled && isNotLiveArticle && hasTextToSpeech) {
            when (article.ttsState) {
                ArticleTtsState.Init -> showListenState()
                ArticleTtsState.Requested -> showListenLoading()
                ArticleTtsState.Playing -> showPauseState()
                ArticleTtsState.Paused -> showListenState()
            }
            listenButton.setOnClickListener(::onListenClick)
        } else {
            hideListenContainer()
        }
    }

    private fun onListenClick(view: View) {
        events.onNext(ArticleDetailEvent.ListenClick)
    }

    /**
     * Icon and label come from the one saved flag, so they always agree. The relative call puts
     * the icon on the start side, which mirrors in right-to-left layouts.
     */
    private fun updateSaveButton(isArticleSaved: Boolean) {
        val icon = ContextCompat.getDrawable(
            itemView.context,
            if (isArticleSaved) R.drawable.ic_action_bar_saved_article else R.drawable.ic_action_bar_not_saved_article
        )
        @StringRes val textRes = if (isArticleSaved) R.string.saved else R.string.save
        saveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        saveButton.setText(textRes)
    }

    /**
     * The spinner is hidden with INVISIBLE rather than GONE, so it keeps its space and swapping it
     * with the button does not resize the container.
     */
    private fun showListenState() {
        listenButton.text = itemView.context.getString(R.string.listen)
        val icon = ContextCompat.getDrawable(itemView.context, R.drawable.ic_action_bar_wave)
        listenButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        listenButton.visibility = View.VISIBLE
        listenProgress.visibility = View.INVISIBLE
    }

    /**
     * The label is still set, but the button itself is made INVISIBLE with the spinner in its
     * place. The icon from the previous state stays on the hidden button.
     */
    private fun showListenLoading() {
        listenButton.text = itemView.context.getString(com.solrodor.news.R.string.article_listen_requested)
        listenButton.visibility = View.INVISIBLE
        listenProgress.visibility = View.VISIBLE
    }

    private fun showPauseState() {
        listenButton.text = itemView.context.getString(R.string.pause)
        val icon = ContextCompat.getDrawable(itemView.context, R.drawable.ic_action_bar_pause)
        listenButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        listenButton.visibility = View.VISIBLE
        listenProgress.visibility = View.INVISIBLE
    }

    private fun hideListenContainer() {
        listenContainer.visibility = View.GONE
    }

    /**
     * commentsToken is passed as articleUrl, with null turned into an empty string. The coroutine
     * writes to the button whenever it finishes. Cancelling commentsJob first is what keeps an
     * earlier article's fetch from writing its count after a rebind.
     */
    private fun bindComments(article: ArticleUi) {
        if (commentsEnabled && article.isCommentable) {
            commentsJob?.cancel()
            commentsJob = lifecycleScope.launch {
                val result = commentsRepository.fetchCommentCount(
                    articleId = article.id,
                    articleUrl = article.commentsToken.orEmpty(),
                )
                // On Ok, the value is converted with toInt() and shown as the count.
                if (result is Ok) {
                    commentsButton.text =
                        result.value.toInt().toString()
                }
                // On Err, the error is logged and the button text is left as it was.
                if (result is Err) {
                    Timber.e(result.error)
                }
            }
            // The listener is set straight away, so the button can be tapped before the count
            // arrives.
            commentsButton.setOnClickListener(::onCommentsClick)
        } else {
            // This branch clears the comments button's click listener.
            commentsButton.setOnClickListener(null)
            // The off label replaces any count a previous bind left on a recycled holder.
            commentsButton.text = itemView.context.getString(R.string.off)
        }
    }

    private fun onCommentsClick(view: View) {
        events.onNext(ArticleDetailEvent.CommentsClick)
    }

    private fun bindSave(article: ArticleUi) {
        updateSaveButton(article.isSaved)
        saveButton.setOnClickListener(::onSaveClick)
    }

    private fun onSaveClick(view: View) {
        events.onNext(ArticleDetailEvent.SaveClick)
    }

    /**
     * Both strings are resolved once per bind and captured by the listener, so the ShareClick
     * event carries them without its receiver needing a Context.
     */
    private fun bindShare() {
        val title = itemView.context.resources.getString(R.string.share_article_title)
        val idType = itemView.context.resources.getString(ShareR.string.share_id_type)
        shareButton.setOnClickListener {
            onShareClick(title, idType, it)
        }
    }

    private fun onShareClick(title: String, idType: String, view: View) {
        events.onNext(ArticleDetailEvent.ShareClick(title = title, idType = idType))
    }

    /**
     * Each step touches its own button, so their order does not matter. All four controls are
     * reapplied on every bind because a reused holder keeps the texts and listeners of its
     * previous article.
     */
    override fun bind(articleUi: ArticleUi, content: Content) {
        bindListen(articleUi)
        bindComments(articleUi)
        bindShare()
        bindSave(articleUi)
    }
}
