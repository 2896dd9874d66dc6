package extensions

import android.content.Context
import android.content.ContextWrapper
import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Turns each phrase of [links] found in the text into a link that runs its action; [underline] keeps the
 * links underlined.
 */
fun TextView.linkify(links: Array<Pair<String, () -> Unit>>, underline: Boolean) {
    val spannable = SpannableString(text)
    links.forEach { (phrase, action) ->
        val start = text.indexOf(phrase)
        if (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = action()
                override fun updateDrawState(ds: android.text.TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = underline
                }
            }, start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    text = spannable
    movementMethod = LinkMovementMethod.getInstance()
}

/** The activity this context belongs to, through its wrappers. */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
