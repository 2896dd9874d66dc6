/*
 * Hosts the terms or privacy page: onCreate sets the bound layout, then makes the toolbar the
 * support action bar with an empty title and a navigation button that acts as back. Callers build
 * the launch intent through the companion, which stores the PolicyType as its ordinal under
 * "args_type". TermsPolicyFragment reads that extra back from this activity's intent to pick the
 * page.
 */
package com.jaltevio.myaccount.ui.termspolicy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaltevio.myaccount.databinding.ActivityTermsPolicyBinding
import toolbar.ToolbarUtils
import com.solrodor.news.ui.topic.main.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

/** The older page screen: terms and conditions or the privacy policy ([PolicyType]), by its own intents. */
@AndroidEntryPoint(BaseActivity::class)
class TermsPolicyActivity : Hilt_TermsPolicyActivity() {

    /* viewbinding */
    private val binding: ActivityTermsPolicyBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityTermsPolicyBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The support action bar set here is needed later by TermsPolicyFragment.setTitle, whose
        // null assertion throws without it.
        setupToolbar()
    }

    private fun setupToolbar() {
        ToolbarUtils.setUpToolbar(binding.activityTermsPolicyToolbar, this, "")
        setSupportActionBar(binding.activityTermsPolicyToolbar)
        binding.activityTermsPolicyToolbar.setNavigationOnClickListener { onNavigationClick() }
    }

    private fun onNavigationClick() {
        onBackPressed()
    }

    companion object {
        fun createTermsIntent(context: Context): Intent {
            // FLAG_ACTIVITY_NEW_TASK lets these intents start the activity from a context that is
            // not itself an activity.
            return createIntent(context, PolicyType.TERMS_AND_CONDITIONS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        fun createPrivacyPolicyIntent(context: Context): Intent {
            return createIntent(context, PolicyType.PRIVACY_POLICY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        /**
         * This intent has no NEW_TASK flag. The ordinal is the only record of the type, so
         * PolicyType's entry order must stay in step with PolicyType.fromOrdinal.
         */
        fun createIntent(context: Context, type: PolicyType): Intent =
            Intent(context, TermsPolicyActivity::class.java)
                .putExtra("args_type", type.ordinal)
    }
}
