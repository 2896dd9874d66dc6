package com.jaltevio.topic.ui.pager

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Links the topic tabs to the pager; with a tab view provider each tab gets its custom view.
 */
class TopicsTabMediator(
    private val tabs: TabLayout,
    private val viewPager: ViewPager2,
    private val configureTab: (TabLayout.Tab, Int) -> Unit,
) {
    private var tabViewProvider: CustomTabViewProvider? = null

    fun setTabViewProvider(provider: CustomTabViewProvider) {
        tabViewProvider = provider
    }

    fun attach() {
        TabLayoutMediator(tabs, viewPager) { tab, position ->
            tabViewProvider?.provide(tab)
            configureTab(tab, position)
        }.attach()
    }
}
