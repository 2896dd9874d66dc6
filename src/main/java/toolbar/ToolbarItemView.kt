package toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One item of a bottom toolbar: its icon over its label. The icon follows the item's activated state.
 */
class ToolbarItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val icon = ImageView(context).apply { isDuplicateParentStateEnabled = true }
    private val label = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        addView(icon)
        addView(label)
    }

    fun setLabel(text: CharSequence) {
        label.text = text
    }

    fun bind(drawable: Drawable, articleStyle: String) {
        icon.setImageDrawable(drawable)
    }
}
