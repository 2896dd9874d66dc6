package domain

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.jaltevio.auth.R

/**
 * A social network that the sign-in offers, with its button's look; an [iconTintRes] of -1 keeps the icon's colours.
 */
enum class SocialNetwork(
    val title: String,
    @param:ColorRes val textColorRes: Int,
    @param:DrawableRes val iconRes: Int,
    val iconTintRes: Int,
    @param:ColorRes val backgroundColorRes: Int,
) {
    GOOGLE("Google", R.color.authact_social_text_dark, R.drawable.authact_ic_social, R.color.authact_google, R.color.authact_social_light),
    FACEBOOK("Facebook", R.color.authact_social_text_light, R.drawable.authact_ic_social, -1, R.color.authact_facebook),
}
