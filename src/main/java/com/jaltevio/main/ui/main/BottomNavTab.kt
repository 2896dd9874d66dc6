/*
 * Maps each main-screen bottom navigation tab to three resources: the navigation destination it
 * opens, the string resource for its title and the drawable resource for its icon. Destination ids
 * come from the navigation module's R class, and titles and icons come from the shared resources
 * module.
 */
package com.jaltevio.main.ui.main

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

import navigation.R as NavR
import resources.R

enum class BottomNavTab(
    @IdRes val destinationId: Int,
    @StringRes val titleResId: Int,
    @DrawableRes val iconResId: Int
) {
    /**
     * Declaration order is the order of values() and each constant's ordinal, so code that relies
     * on either sees the tabs in this sequence.
     */
    HomeFeed(
        destinationId = NavR.id.homeFeedFlow,
        titleResId = R.string.main_bottom_nav_home_feed,
        iconResId = R.drawable.ic_bottom_nav_home_feed
    ),
    MyNews(
        destinationId = NavR.id.myNewsFlow,
        titleResId = R.string.main_bottom_nav_my_news,
        iconResId = R.drawable.selector_mynews_item
    ),
    Premium(
        destinationId = NavR.id.premiumFlow,
        titleResId = R.string.main_bottom_nav_premium,
        iconResId = R.drawable.selector_premium_item
    ),
    Puzzles(
        destinationId = NavR.id.puzzlesFlow,
        titleResId = R.string.main_bottom_nav_puzzles,
        iconResId = R.drawable.selector_puzzles_item
    ),
    Podcasts(
        destinationId = NavR.id.podcastFlow,
        titleResId = R.string.main_bottom_nav_podcasts,
        iconResId = R.drawable.ic_bottom_nav_podcast
    ),
    MyAccount(
        destinationId = NavR.id.myAccountFlow,
        titleResId = R.string.main_bottom_nav_account,
        iconResId = R.drawable.selector_settings_item
    )
}
