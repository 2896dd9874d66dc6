package forms

/** A form field's value, under the field's key. */
data class FormValue(val key: String, val value: String?)
