/*
 * Hosts the developer options screen. It uses the inflated binding's root as the content view and
 * makes its toolbar the support action bar. The toolbar is titled from the developer_options_title
 * string, and its navigation button goes back.
 */
package com.jaltevio.myaccount.ui.devoptions

import android.annotation.SuppressLint
import android.os.Bundle
import ui.setup
import myaccount.R
import databinding.DeveloperOptionsBinding
import com.solrodor.news.ui.topic.main.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

/** Developer tools (res/navigation/dev_options_navigation.xml): remote config, then DB health. */
@AndroidEntryPoint(BaseActivity::class)
class DeveloperOptionsActivity : Hilt_DeveloperOptionsActivity() {

    /**
     * Not synchronized, since it is read only from onCreate and setupToolbar on the main thread.
     */
    private val binding: DeveloperOptionsBinding by lazy(LazyThreadSafetyMode.NONE) {
        DeveloperOptionsBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        with(binding) {
            activityDeveloperToolbar.setup(
                this@DeveloperOptionsActivity,
                getString(R.string.developer_options_title),
            )

            setSupportActionBar(activityDeveloperToolbar)

            activityDeveloperToolbar.setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    @SuppressLint("WrongThread")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before setupToolbar so the toolbar is part of the shown layout.
        setContentView(binding.root)

        setupToolbar()
    }
}
