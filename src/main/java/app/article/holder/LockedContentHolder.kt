/*
 * Renders the lock screen that replaces article content that is paywalled or premium. On bind the
 * holder reads the content's lock type and the PaywallController's current wall type. From that
 * pair it chooses which buttons and which info line are visible, and which title, description,
 * caption and info strings to show. For paywall locks it also fetches a reset-time message
 * asynchronously in the lifecycle scope. Button taps and the paywall-shown callback are reported
 * as ArticleEvents on the events stream.
 */
package app.article.holder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import article.R
import com.google.android.material.button.MaterialButton
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.fragment.adapter.content.LockedContent.Type as LockType
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.util.SubscriptionTrigger
import extensions.gone as hide
import extensions.makeVisible as show
import kotlinx.coroutines.launch
import timber.log.Timber
import paywall.PaywallType
import app.domain.repository.PaywallController

class LockedContentHolder(
    view: View,
    private val paywallRepository: PaywallController,
    private val lifecycleScope: LifecycleCoroutineScope
) : ArticleContentHolder(view) {

    /**
     * Each view is looked up once per holder. The !! makes a layout that lacks any of these ids
     * fail at construction rather than on bind.
     */
    private val logoView: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.ivLogo)!!
    private val descriptionView: TextView = itemView.findViewById<TextView>(R.id.tvDescription)!!
    private val resetInfoView: TextView = itemView.findViewById<TextView>(R.id.tvResetInfo)!!
    private val titleView: TextView = itemView.findViewById<TextView>(R.id.tvTitle)!!
    private val registerSignInButton: MaterialButton = itemView.findViewById<MaterialButton>(R.id.btnRegSignIn)!!
    private val subscriptionSignInButton: MaterialButton = itemView.findViewById<MaterialButton>(R.id.btnSubSignIn)!!
    private val subscribeButton: MaterialButton = itemView.findViewById<MaterialButton>(R.id.btnSubscribe)!!
    private val infoView: TextView = itemView.findViewById<TextView>(R.id.tvInfo)!!
    private val captionView: TextView = itemView.findViewById<TextView>(R.id.tvCaption)!!

    /**
     * A null message does nothing, so the view stays hidden as loadResetTime left it. The bold
     * span covers the last termResetTime.length characters, so the formatted string must end with
     * the argument. For example, a 30-character text with a 5-character time bolds characters 25
     * to 30.
     */
    private fun showResetTime(termResetTime: String?) {
        termResetTime?.let {
            val text = itemView.context.getString(
                R.string.paywall_content_reset_info,
                termResetTime
            )
            val builder = SpannableStringBuilder(text).apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    length - termResetTime.length,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            resetInfoView.text = builder
            resetInfoView.show()
        }
    }

    private fun bindLockedContent(lockType: LockType) {
        // The wall type is read once and passed to every helper, so all texts and button states
        // within one bind come from the same type.
        paywallRepository.type.let { type ->
            updateButtonVisibility(lockType, type)

            logoView.setImageDrawable(
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_app_logo_no_background)
            )

            descriptionView.text = descriptionText(lockType, type)
            titleView.text = titleText(lockType, type)
            captionView.text = captionText(lockType, type)
            infoView.text = infoText(type)

            loadResetTime(lockType)

            // Listeners are set again on every bind and replace the previous ones. Both sign-in
            // buttons emit the same SignIn event.
            subscribeButton.setOnClickListener { onUnlimitedClick(it) }
            registerSignInButton.setOnClickListener { onRegisterClick(it) }
            subscriptionSignInButton.setOnClickListener { onSubscribeClick(it) }
        }
    }

    private fun onUnlimitedClick(view: View) {
        openSubscription()
    }

    private fun onRegisterClick(view: View) {
        openSignIn()
    }

    private fun onSubscribeClick(view: View) {
        openSignIn()
    }

    private fun loadResetTime(lockType: LockType) {
        // An earlier bind's reset time is hidden. Only the paywall lock fetches a reset time. It
        // runs in lifecycleScope, so it is cancelled with that lifecycle.
        resetInfoView.hide()
        if (lockType == LockType.PAYWALL) {
            lifecycleScope.launch {
                // runCatching turns any exception from getPaywallMessage into a logged error, so
                // the exception does not leave the coroutine.
                runCatching {
                    paywallRepository.getPaywallMessage()
                }.onSuccess { result ->
                    showResetTime(result)
                }.onFailure { cause: Throwable ->
                    Timber.e(cause)
                }
            }
        }
    }

    /**
     * The subscription caption is shown when the wall is Subscription or the lock is a premium
     * article. Every other pair, including Metered and Registration paywalls, gets the
     * registration caption.
     */
    private fun captionText(lockType: LockType, paywallType: PaywallType) =
        itemView.context.getString(
            if (paywallType == PaywallType.Subscription || lockType == LockType.PREMIUM_ARTICLE) {
                R.string.paywall_content_subscription_caption
            } else {
                R.string.paywall_content_registration_caption
            }
        )

    /**
     * A paywall lock uses the registration description only for the Registration wall and the
     * subscription description otherwise. Both are formatted with getPaywallPriority of the
     * current wall type. Any other lock gets the fixed premium description.
     */
    private fun descriptionText(lockType: LockType, paywallType: PaywallType) =
        if (lockType == LockType.PAYWALL) {
            itemView.context.getString(
                if (paywallType == PaywallType.Registration) {
                    R.string.paywall_content_registration_description
                } else {
                    R.string.paywall_content_subscription_description
                },
                paywallRepository.getPaywallPriority(paywallType)
            )
        } else {
            itemView.context.getString(R.string.premium_article_content_description)
        }

    /**
     * The Registration wall gets fixed info. Any other wall formats the subscription priority
     * minus the registration priority; for example, priorities of 10 and 3 give 7. Unlike the
     * other text helpers, this one ignores the lock type.
     */
    private fun infoText(paywallType: PaywallType) =

        if (paywallType == PaywallType.Registration) {
            itemView.context.getString(R.string.paywall_content_registration_info)
        } else {
            val priority = paywallRepository.getPaywallPriority(PaywallType.Subscription) -
                paywallRepository.getPaywallPriority(PaywallType.Registration)
            itemView.context.getString(R.string.paywall_content_subscription_info, priority)
        }

    /**
     * Only a paywall lock varies the title by wall type. Every other lock type gets the premium
     * article title.
     */
    private fun titleText(lockType: LockType, paywallType: PaywallType) =
        itemView.context.getString(
            if (lockType == LockType.PAYWALL) {
                if (paywallType == PaywallType.Registration) {
                    R.string.paywall_content_registration_title
                } else {
                    R.string.paywall_content_subscription_title
                }
            } else {
                R.string.premium_article_content_title
            }
        )

    /**
     * Every sign-in reports the paywall as its SSO origin, whichever button triggered it.
     */
    private fun openSignIn() {
        events.onNext(ArticleEvent.SignIn(SsoEventOrigin.Paywall.origin))
    }

    private fun openSubscription() {
        events.onNext(ArticleEvent.Subscribe(SubscriptionTrigger.UNLIMITED_ARTICLES))
    }

    /**
     * Metered shows subscription sign-in and subscribe, Registration shows only register sign-in,
     * and Subscription shows only subscribe. The info line is visible only for Metered and
     * Registration.
     */
    private fun updateButtonVisibility(lockType: LockType, paywallType: PaywallType) {
        if (lockType == LockType.PAYWALL) {
            when (paywallType) {
                is PaywallType.Metered -> {
                    registerSignInButton.hide()
                    subscriptionSignInButton.show()
                    subscribeButton.show()
                    infoView.show()
                }

                PaywallType.Registration -> {
                    registerSignInButton.show()
                    subscriptionSignInButton.hide()
                    subscribeButton.hide()
                    infoView.show()
                }

                PaywallType.Subscription -> {
                    registerSignInButton.hide()
                    subscriptionSignInButton.hide()
                    infoView.hide()
                    subscribeButton.show()
                }

                // None (or any other wall) changes no view, so the buttons keep whatever state the
                // previous bind left.
                else -> Unit
            }
        } else {
            // A non-paywall lock, such as a premium article, always shows only the subscribe
            // button.
            registerSignInButton.hide()
            subscriptionSignInButton.hide()
            infoView.hide()
            subscribeButton.show()
        }
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // This holder must receive LockedContent; any other content throws ClassCastException at
        // this cast.
        val lockContent: LockedContent = content as LockedContent
        bindLockedContent(lockType = lockContent.lockType)
    }

    override fun onPaywallShown() {
        // The wall type is read again at this moment instead of being saved from the last bind.
        events.onNext(ArticleEvent.PaywallShown(paywallRepository.type))
    }
}
