/*
 * Shows the signed-in user's profile and acts as both the view and the event source of an MVI
 * store. A user-info observer started in onCreate turns a successful result into a Loaded event on
 * eventSubject. ProfileViewModel subscribes to that subject and routes store states to render and
 * store labels to handleSideEffect. A Loaded state fills the text fields, the linked accounts and
 * the avatar in the collapsing toolbar. The avatar is either a Glide-loaded image or a generated
 * default view that is found again by id. render and the click handlers use binding, so they only
 * work while the view exists.
 */
package com.jaltevio.myaccount.ui.profile

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.R as MaterialR
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.elevation.ElevationOverlayProvider
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentProfileBinding
import com.jaltevio.navigation.DeepLinkEvent
import com.jaltevio.navigation.ToFlowNavigatable
import navigation.navigateTo as navigateSafely
import accountnavigation.AccountNavigationDirections
import authcallback.UserInfoCallback
import autherror.AuthExceptionType
import logging.AppLog
import styling.StatusBarStyler
import styling.ThemeHelper
import ui.R as UiR
import common.ToolbarHelper
import userinfo.UserInfoObserver
import delegates.viewBinding
import base.BaseFragment
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.rx.internal.Subject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import dagger.hilt.android.AndroidEntryPoint

/**
 * The fragment renders ProfileFeature.State and emits ProfileEvent through one subject.
 * ProfileViewModel connects both sides in onViewCreated.
 */
@OptIn(InternalMviKotlinApi::class)
@AndroidEntryPoint(BaseFragment::class)
class ProfileFragment(
) : Hilt_ProfileFragment(R.layout.fragment_profile), ViewRenderer<ProfileFeature.State>, ViewEvents<ProfileEvent> {

    /**
     * Valid only between view creation and view destruction. Both render and the listeners read
     * it.
     */
    private val binding by viewBinding(FragmentProfileBinding::bind)
    /**
     * viewModels() scopes the view model to the fragment, so the store outlives view recreation.
     */
    private val viewModel: ProfileViewModel by viewModels()

    /**
     * Single channel for events from the user-info callback and from UI clicks.
     */
    private val eventSubject: Subject<ProfileEvent> = PublishSubject()
    private val userInfoObserver = UserInfoObserver()
    private val toolbarHelper = ToolbarHelper()

    /**
     * The view model's binding subscribes here. Disposing the returned handle stops delivery to
     * that observer.
     */
    override fun events(observer: Observer<ProfileEvent>): Disposable {
        return eventSubject.subscribe(observer)
    }

    /**
     * Pushes the event to the current subscribers of eventSubject.
     */
    fun emitEvent(event: ProfileEvent) {
        eventSubject.onNext(event)
    }

    fun observeUserInfo(fragment: Fragment?, lifecycle: Lifecycle, callback: UserInfoCallback) {
        userInfoObserver.observe(fragment, lifecycle, callback)
    }

    /**
     * The toolbar helper receives onBackPressed. setupToolbar passes a callback that pops the back
     * stack.
     */
    fun bindToolbar(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit
    ) {
        toolbarHelper.setup(fragmentActivity, lifecycle, toolbar, toolbarTitle, onBackPressed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is registered against the fragment lifecycle, not the view lifecycle, so it spans
        // view recreation.
        observeUserInfo(this, lifecycle, object : UserInfoCallback {
            override fun onResult(userInfo: UserInfo, result: Result<Boolean, out Throwable>) {
                // Ok(true) emits Loaded. Ok(false) and Err both yield nothing, because get()
                // returns null for Err, so no Failed event is sent from here.
                result.get()?.let { success ->
                    if (success) {
                        emitEvent(ProfileEvent.Loaded(userInfo))
                    }
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Lets the window draw the system bar backgrounds before StatusBarStyler styles the status
        // bar in setupView.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        return super.onCreateView(layoutInflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view lifecycle before setupView installs listeners, so clicks always have a
        // subscriber to reach.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        setupView()
    }

    /**
     * Called by the view model's label binding. Error only shows a fixed message, Close pops the
     * back stack, and StartActivity launches the given intent.
     */
    fun handleSideEffect(sideEffect: ProfileFeature.SideEffect) {
        when (sideEffect) {
            is ProfileFeature.SideEffect.Error -> showError(sideEffect.exceptionType)
            ProfileFeature.SideEffect.Close -> findNavController().popBackStack()
            is ProfileFeature.SideEffect.StartActivity -> startActivity(sideEffect.intent)
        }
    }

    /**
     * The card counts as inset only when both side margins are positive. For example, start 16 and
     * end 0 gives false, and the card keeps its default look.
     */
    private fun hasAvatarMargins(): Boolean {
        val imageLayoutParams = binding.profileContent.profileCard.layoutParams as CoordinatorLayout.LayoutParams
        return imageLayoutParams.marginStart > 0 && imageLayoutParams.marginEnd > 0
    }

    private fun updateToolbarBackground() {
        if (!hasAvatarMargins()) return

        // Dark themes tint the surface by elevation instead of drawing a shadow.
        if (ThemeHelper.isNightMode(requireContext())) {
            // For example, 8dp at density 2.0 becomes 16px. The overlay provider uses this to pick
            // the surface tint.
            val elevation = dpToPx(BACKGROUND_ELEVATION)
            ElevationOverlayProvider(requireContext())
                .compositeOverlayWithThemeSurfaceColorIfNeeded(elevation).also { color ->
                    binding.profileContent.profileCard.setBackgroundColor(color)
                }
        } else {
            // In the light theme the card gets the plain surface colour plus a real shadow at the
            // same 8dp.
            binding.profileContent.profileCard.setBackgroundColor(
                ThemeHelper.resolveColor(
                    requireContext(),
                    MaterialR.attr.colorSurface
                )
            )
            binding.profileContent.profileCard.elevation =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    BACKGROUND_ELEVATION,
                    resources.displayMetrics
                )
        }
    }

    /**
     * setupListeners runs after setupToolbar, so its navigation click listener is the last one set
     * on tbProfile and wins.
     */
    private fun setupView() {
        StatusBarStyler.applyStyle(requireActivity(), StatusBarStyler.Style.Default(requireActivity()))
        setupToolbar()
        updateToolbarBackground()
        setupListeners()
    }

    private fun setupToolbar() {
        // The title is left empty.
        bindToolbar(activity, lifecycle, binding.tbProfile, "") {
            findNavController().popBackStack()
        }
    }

    private fun setupListeners() {
        // The navigation icon emits Back rather than popping directly, so the store's mapping
        // decides the outcome.
        binding.tbProfile.setNavigationOnClickListener { onNavigationClick() }
        binding.profileContent.fieldPassword.setOnResetClickListener { onForgotPasswordClick() }
        binding.profileContent.btnManage.setOnClickListener { onManageClick() }
    }

    /**
     * A non-empty URL loads a circle-cropped remote image. A null or empty URL swaps in a default
     * avatar view instead.
     */
    private fun loadAvatar(imageUrl: String?) {
        if (!imageUrl.isNullOrEmpty()) {
            binding.ivAvatar.let { imageView ->
                // A default avatar of an earlier render gives its place back to the avatar view.
                removeDefaultAvatar()
                // replaceAvatar detaches ivAvatar on an earlier render without a URL. Re-adding it
                // at index 0 keeps it drawn beneath the toolbar's other children.
                if (imageView.parent == null) binding.collapsingToolbar.addView(imageView, 0)
                Glide.with(requireContext()).load(imageUrl).placeholder(-1).circleCrop().into(imageView)
            }
        } else {
            val defaultAvatar = createDefaultAvatarView()
            defaultAvatar.setImageResource(UiR.drawable.ic_profile_default_avatar)
            defaultAvatar.tag = UiR.drawable.ic_profile_default_avatar.toString()
            replaceAvatar(defaultAvatar, createAvatarLayoutParams())
        }
    }

    private fun onManageClick() {
        findNavController().navigateSafely(AccountNavigationDirections.Default())
    }

    /**
     * Prefills the flow with the current email field text. The host activity must implement
     * ToFlowNavigatable, or the cast throws.
     */
    private fun onForgotPasswordClick() {
        (requireActivity() as ToFlowNavigatable).navigateToFlow(
            DeepLinkEvent.Login(
                SsoEventOrigin.MyAccount(Trigger.Screen),
                AuthEntry.ForgotPassword(binding.profileContent.fieldEmail.value.toString())
            )
        )
    }

    private fun onNavigationClick() {
        emitEvent(ProfileEvent.Back)
    }

    private fun replaceAvatar(defaultAvatar: ImageView, layoutParams: CollapsingToolbarLayout.LayoutParams) {
        // ivAvatar is detached here and later re-attached by loadAvatar when a URL arrives.
        binding.collapsingToolbar.removeView(binding.ivAvatar)
        // A default avatar of an earlier render is replaced, not stacked.
        removeDefaultAvatar()
        binding.collapsingToolbar.addView(defaultAvatar, 0, layoutParams)
    }

    private fun removeDefaultAvatar() {
        // Finds the view by the id set in createDefaultAvatarView. It does nothing when no default
        // avatar is present.
        binding.collapsingToolbar.findViewById<View>(R.id.trinity_mirror_profile_default_avatar)
            ?.let { binding.collapsingToolbar.removeView(it) }
    }

    private fun createDefaultAvatarView(): ImageView {
        return AppCompatImageView(requireActivity()).apply {
            // This id is what removeDefaultAvatar searches for.
            this.id = R.id.trinity_mirror_profile_default_avatar
            fitsSystemWindows = true
        }
    }

    private fun createAvatarLayoutParams(): CollapsingToolbarLayout.LayoutParams {
        // Makes a square of the dimension's size, centred in the collapsing toolbar.
        val size = resources.getDimensionPixelSize(R.dimen.trinity_mirror_profile_default_avatar_size)
        return CollapsingToolbarLayout.LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
        }
    }

    /**
     * Hidden draws nothing. Loaded rebinds every field. Closed pops the back stack, the same as
     * the Close side effect.
     */
    override fun render(eventModel: ProfileFeature.State) {
        when (eventModel) {
            ProfileFeature.State.Hidden -> {
            }
            is ProfileFeature.State.Loaded -> {
                bindUserInfo(eventModel.userInfo)
            }
            ProfileFeature.State.Closed -> {
                findNavController().popBackStack()
            }
        }
    }

    /**
     * Each Loaded render rebinds all fields and the avatar. The labels are fixed English text.
     */
    private fun bindUserInfo(user: UserInfo) {
        binding.profileContent.fieldUserName.setField(
            R.drawable.ic_profile_field_account,
            user.userName,
            "User Name"
        )

        binding.profileContent.fieldEmail.setField(
            R.drawable.ic_profile_field_mail,
            user.email,
            "E-Mail"
        )

        // The password field gets only an icon and a label, with no value from user.
        binding.profileContent.fieldPassword.setPasswordField(
            R.drawable.ic_profile_field_password,
            "Password"
        )

        binding.linkedAccounts.setAccounts(user.accounts)

        loadAvatar(user.avatarUrl)
    }

    private fun showError(authExceptionType: AuthExceptionType) {
        // The exception type is only logged. The shown message is the same for every type.
        AppLog.debug("onError: $authExceptionType")

        binding.profileContent.fieldUserName.showError(
            "Could not load user info.",
            "Unexpected error"
        )
    }

    /**
     * For example, 8dp at density 3.0 gives 24px.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics
        )
    }

    companion object {
        /**
         * One 8dp value serves both the dark-theme tint and the light-theme shadow.
         */
        private const val BACKGROUND_ELEVATION = 8F
    }
}
