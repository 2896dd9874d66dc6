/*
 * Hosts a nested sign-in navigation flow inside a bottom sheet, choosing the flow's start screen
 * and its arguments from the AuthEntry in this fragment's arguments. The sheet switches between a
 * collapsed header and an expanded top bar, and backArrowVisible records whether a child screen
 * asked for a back arrow, so expanding can restore it. Child screens call showBackArrow,
 * hideBackArrow and navigateBack, and both back arrows pop the nested controller. On detach an
 * empty fragment result is posted under a fixed key, so listeners learn that the sheet has gone.
 */
package com.jaltevio.auth.ui.base

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import databinding.DialogAuthContainerBinding
import com.solrodor.news.R
import delegates.viewBinding
import extensions.gone as hide
import extensions.makeVisible as show

class AuthContainerFragment :
    BaseBottomSheetFragment(
        R.layout.dialog_auth_container,
    ) {
    private val binding: DialogAuthContainerBinding by viewBinding(DialogAuthContainerBinding::bind)

    private val navArgs: AuthContainerArgs by navArgs()

    private val viewModel: AuthContainerViewModel by viewModels()

    /**
     * Only showBackArrow and hideBackArrow change this flag. onSheetExpanded reads it because
     * collapsing hides the expanded arrow without clearing the flag.
     */
    private var backArrowVisible = false

    override fun onCreateView(): View {
        return binding.root
    }

    /**
     * Collapsing always hides the expanded back arrow. The header keeps its own arrow, whose
     * visibility stays as the child screen last set it.
     */
    override fun onSheetCollapsed() {
        binding.viewExpandedTop.hide()
        binding.header.root.show()
        binding.ivExpand.hide()
        binding.ivBackArrow.hide()
    }

    override fun onSheetExpanded() {
        binding.viewExpandedTop.show()
        binding.header.root.hide()
        binding.ivExpand.show()
        if (backArrowVisible) {
            binding.ivBackArrow.show()
        }
    }

    fun navigateBack() {
        findNavController().popBackStack()
    }

    /**
     * The header arrow changes at once. The expanded arrow changes only when the sheet is
     * expanded; otherwise onSheetExpanded applies the flag later.
     */
    fun hideBackArrow() {
        binding.header.ivBackArrow.hide()
        backArrowVisible = false
        if (isSheetExpanded()) {
            binding.ivBackArrow.hide()
        }
    }

    fun showBackArrow() {
        binding.header.ivBackArrow.show()
        backArrowVisible = true
        if (isSheetExpanded()) {
            binding.ivBackArrow.show()
        }
    }

    override fun onDetach() {
        // The bundle is empty, so only the key carries the signal. It is sent before
        // super.onDetach, while the fragment is still attached.
        setFragmentResult("authFragmentDetachedRequestKey", bundleOf())
        super.onDetach()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs on every view creation, so a recreated view tracks the origin again.
        viewModel.trackSsoEvent(navArgs.ssoOrigin)
        binding.header.ivClose.show()

        val navHostFragment =
            childFragmentManager.findFragmentById(R.id.fcvBottomSheetNavHost) as NavHostFragment
        val navController = navHostFragment.navController
        val graph = navController.navInflater.inflate(R.navigation.nested_auth_flow)
        // The start destination is set on the graph before setGraph, because setGraph opens that
        // destination with the bundle from createArgs.
        graph.setStartDestination(getStartFragmentId(navArgs.authEntry))
        navController.setGraph(graph, createArgs(navArgs.authEntry))
        // Reacts to the first back stack change only, then unregisters itself
        navHostFragment.childFragmentManager.addOnBackStackChangedListener(
            object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    updateForBackStack(binding.fcvBottomSheetNavHost)
                    navHostFragment.childFragmentManager.removeOnBackStackChangedListener(this)
                }
            },
        )
        // This control dismisses the whole sheet instead of collapsing it.
        binding.ivExpand.setOnClickListener {
            dismiss()
        }

        binding.header.ivClose.setOnClickListener {
            dismiss()
        }

        binding.ivBackArrow.setOnClickListener {
            navController.popBackStack()
        }
        binding.header.ivBackArrow.setOnClickListener {
            navController.popBackStack()
        }
    }

    /**
     * Default, LoginEmail and AccountCreated pass ssoOrigin. ForgotPassword passes no ssoOrigin.
     * LoginEmail and ForgotPassword add displayBackButton set to false. AccountCreated and
     * ForgotPassword carry the entry's email. For example, ForgotPassword gives a bundle with only
     * email and displayBackButton.
     */
    private fun createArgs(authEntry: AuthEntry): Bundle {
        return Bundle().apply {
            when (authEntry) {
                AuthEntry.Default -> {
                    putParcelable("ssoOrigin", navArgs.ssoOrigin)
                }
                AuthEntry.LoginEmail -> {
                    putParcelable("ssoOrigin", navArgs.ssoOrigin)
                    putBoolean("displayBackButton", false)
                }
                is AuthEntry.AccountCreated -> {
                    putParcelable("ssoOrigin", navArgs.ssoOrigin)
                    putString("email", authEntry.email)
                }
                is AuthEntry.ForgotPassword -> {
                    putString("email", authEntry.email)
                    putBoolean("displayBackButton", false)
                }
            }
        }
    }

    /**
     * The when is exhaustive over AuthEntry, with one start destination for each branch of
     * createArgs.
     */
    private fun getStartFragmentId(authEntry: AuthEntry) = when (authEntry) {
        AuthEntry.Default -> R.id.fragmentAuthEntry
        AuthEntry.LoginEmail -> R.id.loginEmailFragment
        is AuthEntry.AccountCreated -> R.id.accountCreatedFragment
        is AuthEntry.ForgotPassword -> R.id.forgotPasswordFragment
    }

    companion object {
        const val TAG = "auth_sheet"

        /** The sheet for a sign-in started from [ssoOrigin], opening at [authEntry]. */
        fun newInstance(ssoOrigin: SsoEventOrigin, authEntry: AuthEntry) =
            AuthContainerFragment().apply { arguments = AuthContainerArgs(ssoOrigin, authEntry).toBundle() }
    }
}
