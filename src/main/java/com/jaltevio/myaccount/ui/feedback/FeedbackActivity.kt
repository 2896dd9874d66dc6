/*
 * Hosts the feedback screen with the same setup as the developer options activity. The binding's
 * root becomes the content view, and its toolbar becomes the support action bar with back
 * navigation.
 */
package com.jaltevio.myaccount.ui.feedback

import android.os.Bundle
import ui.setup
import databinding.FeedbackBinding
import com.solrodor.news.ui.topic.main.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

/** The feedback screen in its own activity (res/navigation/feedback_navigation.xml). */
@AndroidEntryPoint(BaseActivity::class)
class FeedbackActivity : Hilt_FeedbackActivity() {

    private val binding: FeedbackBinding by lazy(LazyThreadSafetyMode.NONE) {
        FeedbackBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        with(binding) {
            // The title passed in is the toolbar's own current title, as set by the inflated
            // layout.
            tbFeedback.setup(
                this@FeedbackActivity,
                binding.tbFeedback.title.toString(),
            )

            setSupportActionBar(tbFeedback)

            tbFeedback.setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupToolbar()
    }
}
