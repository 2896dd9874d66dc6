/*
 * Builds the navigation directions the account screen can take. Each companion function returns a
 * NavDirections for one action id, which the navigation component reads together with its
 * arguments. Most actions carry no payload and use ActionOnlyNavDirections. Only the web content
 * action has an argument; it is wrapped in a private data class that writes it to a new Bundle on
 * each read. The private constructor leaves the companion as the only entry point.
 */
package com.jaltevio.myaccount.ui.myaccount

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jaltevio.myaccount.R
import com.jaltevio.navigation.model.WebContentType
import java.io.Serializable

public class MyAccountFragmentDirections private constructor() {
    /**
     * Because this class is private, it can only be built through actionToWebContent; as a data
     * class, two instances with the same content type are equal.
     */
    private data class ActionToWebContent(
        public val webContentType: WebContentType = WebContentType.TERMS_AND_CONDITIONS
    ) : NavDirections {
        public override val actionId: Int = R.id.actionToWebContent

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                // Picks the Bundle method by the interface the type implements, checking
                // Parcelable first and then Serializable; if it implements neither, the Bundle is
                // returned empty.
                if (Parcelable::class.java.isAssignableFrom(WebContentType::class.java)) {
                    result.putParcelable("webContentType", this.webContentType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(WebContentType::class.java)) {
                    result.putSerializable("webContentType", this.webContentType as Serializable)
                }
                return result
            }
    }

    public companion object {
        public fun actionToProfile(): NavDirections =
            ActionOnlyNavDirections(R.id.actionToProfile)

        public fun actionToFeedback(): NavDirections =
            ActionOnlyNavDirections(R.id.actionToFeedback)

        public fun actionToUsPrivacyDialog(): NavDirections =
            ActionOnlyNavDirections(R.id.actionToUsPrivacyDialog)

        public fun actionToDevOptions(): NavDirections =
            ActionOnlyNavDirections(R.id.actionToDevOptions)

        public fun actionToWebContent(webContentType: WebContentType): NavDirections =
            ActionToWebContent(webContentType)

        public fun actionToPrivacySettings(): NavDirections =
            ActionOnlyNavDirections(R.id.actionToPrivacySettings)

        public fun actionToMyDetails(): NavDirections =
            ActionOnlyNavDirections(R.id.actionToMyDetails)

        public fun actionToNotifications(): NavDirections =
            ActionOnlyNavDirections(R.id.actionToNotifications)

        public fun actionToSubscription(): NavDirections =
            ActionOnlyNavDirections(R.id.actionToSubscription)
    }
}
