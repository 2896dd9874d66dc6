/*
 * A compound button view that inflates a layout with a container, a title and an icon, then
 * configures them from XML attributes and the theme. Construction runs setupView in a fixed order:
 * inflate, bind child views, read attributes, then tint the background. The child views must be
 * bound before any setter runs, because every setter dereferences them with !!. The background
 * colour always goes to the inner container, not to this view itself. The icon is shown only when
 * a drawable resource id is given, and is hidden otherwise.
 */
package com.jaltevio.auth.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.jaltevio.auth.R.attr as AttrIds
import com.jaltevio.auth.R.color as ColorIds
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.styleable as StyleableIds
import com.jaltevio.auth.R.id as ViewIds

class SocialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var container: LinearLayout? = null
    private var titleView: TextView? = null
    private var iconView: ImageView? = null

    init {
        setupView(attrs)
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // A ColorStateList with one empty state set matches every state, so the single colour
            // applies whatever the view's state.
            ViewCompat.setBackgroundTintList(
                container!!, ColorStateList(arrayOf(intArrayOf()), intArrayOf(color))
            )
        } else {
            container!!.setBackgroundColor(color)
        }
    }

    fun setText(@StringRes stringId: Int) {
        titleView!!.text = resources.getString(stringId)
    }

    fun setTextColor(@ColorInt color: Int) {
        titleView!!.setTextColor(color)
    }

    fun setIcon(@DrawableRes drawableId: Int) {
        // -1 is the "no icon" sentinel; applyIconAttribute passes it when the icon attribute is
        // absent.
        if (drawableId != -1) {
            setDrawableIcon(
                ResourcesCompat.getDrawable(resources, drawableId, context.theme)
            )
            iconView!!.visibility = View.VISIBLE
        } else {
            iconView!!.visibility = View.GONE
        }
    }

    private fun setDrawableIcon(drawable: Drawable?) {
        // Throws IllegalArgumentException if the resource id does not resolve to a drawable.
        requireNotNull(drawable) { "the icon cannot be null." }
        iconView!!.setImageDrawable(drawable)
    }

    private fun setupView(attrs: AttributeSet?) {
        inflate(context, LayoutIds.jaltevio_sso_button_social_network, this)

        bindViews()
        readAttributes(attrs)
        // Runs after readAttributes, so the container's background is always tinted with the
        // primary colour regardless of the XML attributes.
        applyPrimaryTint()

        isClickable = true
    }

    private fun bindViews() {
        titleView = findViewById(ViewIds.tv_trinity_mirror_login_button_title)
        iconView = findViewById(ViewIds.iv_trinity_mirror_login_button_icon)
        container = findViewById(ViewIds.ll_trinity_mirror_social_button)
    }

    private fun applyPrimaryTint() {
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(AttrIds.colorPrimary))
        // Returns -1 when the theme's colorPrimary is missing or is not a resource reference; the
        // module's own colorPrimary colour is then used instead.
        val primaryColor = typedArray.getResourceId(0, -1)
        typedArray.recycle()

        setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                if (primaryColor != -1) primaryColor else ColorIds.colorPrimary,
                context.theme
            )
        )
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // Without attributes, as when the view is built in code, the title and width keep their
        // layout defaults and the icon stays as inflated.
        attrs ?: return

        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.SocialButton)
        applyTextAttributes(typedArray)
        applyIconAttribute(typedArray)
        applyMinWidth(typedArray)
        typedArray.recycle()
    }

    private fun applyTextAttributes(typedArray: TypedArray) {
        if (typedArray.hasValue(StyleableIds.SocialButton_label)) {
            setText(typedArray.getResourceId(StyleableIds.SocialButton_label, -1))
        }

        if (typedArray.hasValue(StyleableIds.SocialButton_textColor)) {
            val textColor = typedArray.getResourceId(StyleableIds.SocialButton_textColor, -1)
            // A textColor given as a literal colour rather than a reference reads as -1 and is
            // ignored.
            if (textColor != -1) setTextColor(
                ResourcesCompat.getColor(resources, textColor, context.theme)
            )
        }
    }

    private fun applyIconAttribute(typedArray: TypedArray) {
        if (typedArray.hasValue(StyleableIds.SocialButton_icon)) {
            setIcon(typedArray.getResourceId(StyleableIds.SocialButton_icon, -1))
        } else {
            setIcon(-1)
        }
    }

    private fun applyMinWidth(typedArray: TypedArray) {
        val minWidth = typedArray.getDimensionPixelSize(StyleableIds.SocialButton_minWidth, -1)
        // -1 means the attribute is absent; an explicit 0 is still applied.
        if (minWidth >= 0) container!!.minimumWidth = minWidth
    }
}
