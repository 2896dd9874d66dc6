/*
 * Draws a single centred spinner in a frame. show and hide only toggle the frame's visibility, and
 * hide uses GONE so the view takes no space.
 */
package com.jaltevio.video.util

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The spinner shown over a video's place until the video plays.
 */
class VideoLoadingView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
