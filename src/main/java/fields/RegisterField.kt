package fields

import android.text.InputType
import androidx.annotation.StringRes

/**
 * A field of the registration form: the [key] its value is sent under, its label, its keyboard and the form's page
 * that shows it.
 */
data class RegisterField(
    val key: String,
    @param:StringRes val label: Int,
    val inputType: Int = InputType.TYPE_CLASS_TEXT,
    val page: Int = 0,
)
