/*
 * Shows two text views inflated from a binding into this layout and fills them from XML attributes
 * at construction. Each gets its text, an optional fixed size, and uniform auto-sizing between the
 * caption and H2 dimensions in 1-pixel steps. The setters change the text later; the size setters
 * switch auto-size off before applying a pixel size.
 */
package com.jaltevio.sharedui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import databinding.TwoLineViewBinding
import sharedui.R

class TwoLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before the init block so the binding exists when applyAttributes runs, since
     * property initializers and init blocks run in declaration order.
     */
    private val binding = TwoLineViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.TwoLineView,
            0,
            0
        )

        with(binding) {
            textViewFirst.text = a.getString(R.styleable.TwoLineView_textFirst)
            // The default of 0 plus takeIf means a missing, zero or negative attribute leaves the
            // layout's size untouched; a value of 14sp at scale 3 arrives as 42f pixels, hence
            // COMPLEX_UNIT_PX.
            a.getDimension(R.styleable.TwoLineView_textSizeFirst, 0f)
                .takeIf { it > 0 }
                ?.let {
                    textViewFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                }
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textViewFirst, context.resources.getDimensionPixelSize(R.dimen.textSizeCaption), context.resources.getDimensionPixelSize(R.dimen.textSizeH2), 1, TypedValue.COMPLEX_UNIT_PX)
            textViewSecond.text = a.getString(R.styleable.TwoLineView_textSecond)
            a.getDimension(R.styleable.TwoLineView_textSizeSecond, 0f)
                .takeIf { it > 0 }
                ?.let {
                    textViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                }
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textViewSecond, context.resources.getDimensionPixelSize(R.dimen.textSizeCaption), context.resources.getDimensionPixelSize(R.dimen.textSizeH2), 1, TypedValue.COMPLEX_UNIT_PX)
        }

        // Recycling must come after the last read, because the array cannot be used afterwards.
        a.recycle()
    }

    fun setTextFirst(text: String) {
        binding.textViewFirst.text = text
    }

    fun setTextSecond(text: String) {
        binding.textViewSecond.text = text
    }

    fun setTextSizeFirst(size: Int) {
        // A fixed size replaces the auto-size, which would ignore it
        TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.textViewFirst, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        // The size is taken as pixels, not sp.
        binding.textViewFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    fun setTextSizeSecond(size: Int) {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.textViewSecond, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        binding.textViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }
}
