package com.jaltevio.topic.ui.pager

import com.google.android.material.tabs.TabLayout
import com.jaltevio.topic.R

/**
 * Gives a tab the custom topic tab view; its text1 shows the tab's text.
 */
class CustomTabViewProvider {
    fun provide(tab: TabLayout.Tab) {
        tab.setCustomView(R.layout.view_topic_tab)
    }
}
