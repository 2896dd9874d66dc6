/*
 * Shows a non-cancellable consent dialog whose message links to the privacy policy and terms
 * pages, and saves the user's choice through the view model. onCreateView inflates the layout,
 * wires the accept and decline buttons, and takes the NavController from the host activity's
 * primary navigation fragment for the links. Either button stores true or false and then dismisses
 * the dialog.
 */
package com.jaltevio.myaccount.cmp.usprivacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.jaltevio.navigation.model.WebContentType
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.UsPrivacyConsentBinding
import dagger.hilt.android.AndroidEntryPoint
import destinations.LinkDestination as NavigationDestination
import extensions.findActivity
import extensions.linkify

@AndroidEntryPoint(BaseConsentDialog::class)
class UsPrivacyConsentDialog : Hilt_UsPrivacyConsentDialog() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the dialog keeps no views after they
     * are destroyed.
     */
    private var binding: UsPrivacyConsentBinding? = null
    private var navController: NavController? = null
    private val viewModel: UsPrivacyConsentViewModel by viewModels()

    private fun onAcceptClicked() {
        viewModel.setConsent(true)
        dismiss()
    }

    private fun onDeclineClicked() {
        viewModel.setConsent(false)
        dismiss()
    }

    @Suppress("UnsafeCallOnNullableType")
    private fun UsPrivacyConsentBinding.bindMessage() {
        message.text = message.resources.getString(R.string.ccpa_consent_form_message)
        message.setLinkTextColor(
            ContextCompat.getColor(
                message.context,
                R.color.colorPrimary
            )
        )
        val privacyText = message.resources.getString(R.string.ccpa_consent_form_privacy_policy)
        val termsText = message.resources.getString(R.string.ccpa_consent_form_terms)
        // Pairs each link text with the action that opens its page through the NavController.
        message.linkify(
            arrayOf(
                privacyText to { openPrivacyPolicy() },
                termsText to { openTermsAndConditions() },
            ),
            false,
        )
    }

    private fun openPrivacyPolicy() {
        // The null check skips navigation if no NavController has been found yet.
        navController?.navigate(NavigationDestination.WebContentNavigation(WebContentType.PRIVACY_POLICY))
    }

    private fun openTermsAndConditions() {
        navController?.navigate(NavigationDestination.WebContentNavigation(WebContentType.TERMS_AND_CONDITIONS))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BaseThemeDialog)
        // The user must pick accept or decline, because back presses and outside touches do not
        // close the dialog.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UsPrivacyConsentBinding.inflate(inflater).apply {
            bindMessage()
            acceptButton.setOnClickListener { onAcceptClicked() }
            declineButton.setOnClickListener { onDeclineClicked() }
            // Requires the found activity to be a FragmentActivity whose primary navigation
            // fragment is a NavHostFragment; otherwise the casts throw.
            navController = ((context?.findActivity() as FragmentActivity).supportFragmentManager
                .primaryNavigationFragment as NavHostFragment)
                .navController
        }
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
