package validation

import androidx.annotation.StringRes

/** Why a form field's value is refused. */
data class ValidationError(@param:StringRes val message: Int)
