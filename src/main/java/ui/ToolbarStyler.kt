package ui

import androidx.appcompat.widget.Toolbar
import com.jaltevio.auth.R

/**
 * The sign-in screens' own toolbar: a back arrow, which each screen wires to leave it.
 */
object ToolbarStyler {
    fun style(toolbar: Toolbar) {
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationContentDescription(R.string.auth_back)
    }
}
