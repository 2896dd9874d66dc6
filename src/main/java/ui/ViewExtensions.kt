package ui

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

/** Ignores taps on the view for [millis] ms. */
fun View.preventDoubleClick(millis: Long) {
    isEnabled = false
    postDelayed({ isEnabled = true }, millis)
}

fun View.visibleIf(predicate: () -> Boolean) {
    visibility = if (predicate()) View.VISIBLE else View.GONE
}

/** The drawable as [theme] styles it. */
fun Context.themedDrawable(@DrawableRes id: Int, theme: Resources.Theme): Drawable? =
    ResourcesCompat.getDrawable(resources, id, theme)
