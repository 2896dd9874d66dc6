package com.jaltevio.myaccount.cmp.usprivacy

import androidx.fragment.app.DialogFragment

/**
 * The base of the app's consent prompts.
 */
abstract class BaseConsentDialog : DialogFragment()
