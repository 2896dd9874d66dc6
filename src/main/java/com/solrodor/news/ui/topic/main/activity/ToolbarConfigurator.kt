package com.solrodor.news.ui.topic.main.activity

import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

/**
 * Sets up a screen's toolbar: hands the toolbar in [appBarLayout] to [setSupportActionBar], then lets
 * [configureActionBar] adjust the action bar that now wraps it.
 */
interface ToolbarConfigurator {
    fun setUp(
        appBarLayout: AppBarLayout,
        setSupportActionBar: (Toolbar) -> Unit,
        configureActionBar: () -> Unit
    )
}
