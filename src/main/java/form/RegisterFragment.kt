/*
 * One registration page whose text inputs are built from a list of fields and kept by key, so
 * values and errors are set and read per field. Fields may arrive before the view exists;
 * showFields then only stores them, and onViewCreated shows them and asks the listener to refresh.
 * The next button passes the current values only when the listener is also a
 * RegisterEmailPresenter.View.
 */
package form

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.R
import com.jaltevio.auth.email.RegisterEmailPresenter
import fields.RegisterField
import fields.showFieldInputs
import forms.FormValue
import validation.ValidationError

/**
 * One page of the older registration form: a text input per field, a title, a message and the button that hands the
 * page's values to the registration screen.
 */
class RegisterFragment : Fragment(R.layout.authact_fragment_register) {

    private var listener: RegisterEmailListener? = null
    private var fields: List<RegisterField> = emptyList()
    /**
     * Insertion order keeps inputs, and so currentValues, in the order of the fields.
     */
    private val inputs = LinkedHashMap<String, TextInputLayout>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.bt_authact_register_next)!!.setOnClickListener {
            (listener as? RegisterEmailPresenter.View)?.setValues(currentValues())
        }
        showFields(fields)
        listener?.onRefresh()
    }

    fun showFields(registerFields: List<RegisterField>) {
        // Values are read before the inputs are rebuilt, so text typed under a key that is still
        // present survives a new field list.
        val values = currentValues().associateBy { it.key }
        fields = registerFields
        val container = view?.findViewById<LinearLayout>(R.id.ll_authact_register_fields) ?: return
        container.showFieldInputs(registerFields, inputs)
        setValues(values)
    }

    fun setValues(values: Map<String, FormValue>) {
        // Only keys with a non-null value are set; other inputs keep their text.
        for ((key, input) in inputs) values[key]?.value?.let { input.editText?.setText(it) }
    }

    fun currentValues(): List<FormValue> = inputs.map { (key, input) -> FormValue(key, input.editText?.text?.toString()) }

    fun showErrors(errors: Map<String, ValidationError?>) {
        // A key missing from errors, or mapped to null, clears that input's error.
        for ((key, input) in inputs) input.error = errors[key]?.let { getString(it.message) }
    }

    fun clearErrors() = inputs.values.forEach { it.error = null }

    fun showMessage(@StringRes message: Int) = text(R.id.tv_authact_register_message).setText(message)

    fun setTitle(@StringRes title: Int) = text(R.id.tv_authact_register_title).setText(title)

    /**
     * Needs the view, so calling it before onViewCreated or after the view is destroyed throws.
     */
    private fun text(id: Int) = requireView().findViewById<TextView>(id)!!

    companion object {
        /**
         * The listener lives only on this instance and is not put into the fragment's arguments.
         */
        fun create(listener: RegisterEmailListener) = RegisterFragment().also { it.listener = listener }
    }
}
