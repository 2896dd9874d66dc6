/*
 * Shows one page of the registration form: its parent pushes fields, values, button label and
 * errors in, and the submit button hands the inputs' text back to it. The inputs map, passed along
 * with the fields to showFieldInputs, is what the other methods walk by key.
 */
package com.jaltevio.auth.ui.registeremail.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.R
import com.jaltevio.auth.ui.registeremail.RegisterEmailFragment
import com.jaltevio.domain.model.auth.SsoEventOrigin
import fields.RegisterField
import fields.showFieldInputs
import forms.FormValue
import validation.ValidationError

/**
 * The registration form's fields of one page, one text input each, and its button, which hands the values to the
 * registration screen.
 */
class FormFragment : Fragment(R.layout.fragment_register_form) {

    private var fields: List<RegisterField> = emptyList()
    private val inputs = LinkedHashMap<String, TextInputLayout>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws unless this fragment sits inside a RegisterEmailFragment.
        view.findViewById<Button>(R.id.bt_register_form_submit)!!.setOnClickListener {
            (parentFragment as RegisterEmailFragment).emitValues(getValues())
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun submitFields(registerFields: List<RegisterField>, ssoEventOrigin: SsoEventOrigin) {
        // The same fields again change nothing, so re-rendering a page keeps its inputs.
        if (registerFields == fields) return
        fields = registerFields
        requireView().findViewById<LinearLayout>(R.id.ll_register_form_fields)!!.showFieldInputs(registerFields, inputs)
    }

    fun setValues(values: Map<String, FormValue>) {
        for ((key, input) in inputs) {
            val value = values[key]?.value ?: continue
            // Keys without a value keep their text, and setText runs only on a change, so an input
            // already showing the value is left as it is.
            if (input.editText?.text?.toString() != value) input.editText?.setText(value)
        }
    }

    fun setButtonText(@StringRes label: Int) {
        requireView().findViewById<Button>(R.id.bt_register_form_submit)!!.setText(label)
    }

    fun showErrors(errors: Map<String, ValidationError>) {
        // Every input is set, so one missing from the map gets null and loses its old error.
        for ((key, input) in inputs) input.error = errors[key]?.let { getString(it.message) }
    }

    fun getValues(): List<FormValue> = inputs.map { (key, input) -> FormValue(key, input.editText?.text?.toString()) }
}
