package com.solrodor.news.ui.topic.main.activity

import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.google.android.material.appbar.AppBarLayout

/**
 * The main screen's toolbar is the Toolbar child of its app bar.
 */
class MainToolbarConfigurator : ToolbarConfigurator {

    override fun setUp(
        appBarLayout: AppBarLayout,
        setSupportActionBar: (Toolbar) -> Unit,
        configureActionBar: () -> Unit
    ) {
        setSupportActionBar(appBarLayout.children.filterIsInstance<Toolbar>().first())
        configureActionBar()
    }
}
