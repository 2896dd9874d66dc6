package com.jaltevio.sharedui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.children

/**
 * A screen's content with a progress indicator over it until [setState] says the content is there
 * ([STATE_CONTENT]); [setOnRefreshListener] reaches the [GeneralErrorView]s among its children.
 */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val progress = ProgressBar(context)

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setState(state: Int) {
        progress.visibility = if (state == STATE_CONTENT) View.GONE else View.VISIBLE
    }

    fun setOnRefreshListener(listener: GeneralErrorView.OnRefreshListener) {
        children.filterIsInstance<GeneralErrorView>().forEach { it.setOnRefreshListener(listener) }
    }

    companion object {
        const val STATE_CONTENT = 1
    }
}
