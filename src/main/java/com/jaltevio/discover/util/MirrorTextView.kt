/*
 * Text view that reads an optional mirrorFont XML attribute once, at construction. When the value
 * is present and non-empty, it loads that font through FontLoader and sets it as the typeface. If
 * loading throws, the error is logged and the existing typeface is kept.
 */
package com.jaltevio.discover.util

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.jaltevio.discover.R

import logging.ErrorLogger
import nd.FontLoader

class MirrorTextView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MirrorTextView)
        loadFont(context, attributes.getString(R.styleable.MirrorTextView_mirrorFont))
        // The typed array must be recycled after reading, which is safe here because the font
        // string has already been copied out.
        attributes.recycle()
    }

    private fun loadFont(context: Context, font: String?) {
        font?.apply {
            // The safe call skips null, and this check also returns early on an empty name.
            if (isNullOrEmpty()) return

            val loadedTypeface = try {
                FontLoader.load(context, font)
            } catch (e: Exception) {
                ErrorLogger.log(e, "Font not found: %s", font)
                return
            }
            typeface = loadedTypeface
        }
    }
}
