package fields

import android.text.InputType
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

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

/**
 * Shows a text input for each of [fields] in this container, in place of what it showed, and keeps them in [inputs]
 * by the fields' keys.
 */
fun LinearLayout.showFieldInputs(fields: List<RegisterField>, inputs: MutableMap<String, TextInputLayout>) {
    removeAllViews()
    inputs.clear()
    for (field in fields) {
        val layout = TextInputLayout(context).apply { hint = context.getString(field.label) }
        layout.addView(TextInputEditText(layout.context).apply { inputType = field.inputType })
        addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        inputs[field.key] = layout
    }
}
