package register

import forms.FormValue
import javax.inject.Inject

/**
 * Turns the form's values into a registration as the sign-in service takes it: the e-mail, the password and the
 * other fields.
 */
class RegisterAdapter @Inject constructor() {

    data class Registration(val email: String, val password: String, val fields: Map<String, String>)

    fun registration(values: Collection<FormValue>): Registration {
        val byKey = values.associate { it.key to it.value.orEmpty() }
        return Registration(byKey[EMAIL].orEmpty().trim(), byKey[PASSWORD].orEmpty(), byKey - EMAIL - PASSWORD)
    }

    companion object {
        const val EMAIL = "email"
        const val PASSWORD = "password"
    }
}
