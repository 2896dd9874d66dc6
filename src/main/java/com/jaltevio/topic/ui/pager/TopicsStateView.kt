/*
 * Builds an overlay in code from a centred spinner and a centred message group with a retry
 * button. showState switches them by one integer. A negative value hides the whole view, zero
 * shows only the spinner, and any positive value shows the message group. Retry taps are exposed
 * as an Rx stream for the caller to subscribe to.
 */
package com.jaltevio.topic.ui.pager

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.jaltevio.topic.R
import io.reactivex.Observable

/**
 * Covers the pager while it has no content: showState(-1) content (hidden), 0 loading,
 * 1 no internet, 2 error; the last two with a retry button.
 */
class TopicsStateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context)
    private val message = TextView(context).apply { gravity = Gravity.CENTER }
    private val retry = Button(context).apply { setText(R.string.topics_retry) }
    private val errorGroup = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(message)
        addView(retry, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Created once from the retry button, so every subscriber watches the same button.
     */
    val retryClicks: Observable<Unit> = retry.clicks()

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(errorGroup, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The view starts visible with the spinner, before any state arrives.
        showState(0)
    }

    fun showState(state: Int) {
        visibility = if (state < 0) View.GONE else View.VISIBLE
        progress.visibility = if (state == 0) View.VISIBLE else View.GONE
        errorGroup.visibility = if (state > 0) View.VISIBLE else View.GONE
        // Any positive value other than 1 shows the error text, so 2 and 5 both read as a general
        // error. For zero and negative values the text is set but hidden.
        message.setText(if (state == 1) R.string.topics_no_internet else R.string.topics_error)
    }
}
