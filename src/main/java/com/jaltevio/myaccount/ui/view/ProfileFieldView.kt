/*
 * Builds one profile row in code: an icon, a column of label over value that takes the remaining
 * width, and a reset button kept hidden until the row becomes the password field. setField fills
 * the row, setPasswordField reuses it with a fixed mask, and showError writes a title and a
 * message into the same two text views.
 */
package com.jaltevio.myaccount.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.jaltevio.myaccount.R

/**
 * One field of the profile: its icon, its label and its value; the password field hides its value and
 * offers a reset button.
 */
class ProfileFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val label = TextView(context)
    private val valueText = TextView(context)
    private val resetButton = Button(context).apply {
        setText(R.string.profile_reset_password)
        visibility = View.GONE
    }

    /** The value shown. */
    val value: CharSequence get() = valueText.text

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(icon)
        // Width 0 with weight 1 lets this column take whatever space the icon and the button
        // leave.
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(label)
            addView(valueText)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = resources.getDimensionPixelSize(R.dimen.viewMarginLarge) })
        addView(resetButton)
    }

    fun setField(@DrawableRes iconRes: Int, value: String?, labelText: String) {
        icon.setImageResource(iconRes)
        label.text = labelText
        valueText.text = value.orEmpty()
    }

    fun setPasswordField(@DrawableRes iconRes: Int, labelText: String) {
        // setField never hides the button, so a row once made the password field keeps it visible.
        setField(iconRes, PASSWORD_MASK, labelText)
        resetButton.visibility = View.VISIBLE
    }

    /**
     * Each call replaces the button's earlier listener.
     */
    fun setOnResetClickListener(listener: () -> Unit) {
        resetButton.setOnClickListener { listener() }
    }

    fun showError(message: String, title: String) {
        label.text = title
        valueText.text = message
    }

    private companion object {
        const val PASSWORD_MASK = "••••••••"
    }
}
