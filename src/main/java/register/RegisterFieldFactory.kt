package register

import android.text.InputType
import com.jaltevio.auth.R
import fields.RegisterField
import javax.inject.Inject

/**
 * The registration form's fields, page by page: the e-mail and the password, then the name.
 */
class RegisterFieldFactory @Inject constructor() {
    fun create(): List<RegisterField> = listOf(
        RegisterField(RegisterAdapter.EMAIL, R.string.auth_email_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        RegisterField(RegisterAdapter.PASSWORD, R.string.auth_password_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD),
        RegisterField("name", R.string.auth_name_hint, page = 1),
    )
}
