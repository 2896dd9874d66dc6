/*
 * Shows the profile screen: the binding inflates the layout on first use, and onCreate sets it as
 * the content view; the activity does nothing else itself.
 */
package com.jaltevio.myaccount.ui.profile

import android.os.Bundle
import com.jaltevio.myaccount.databinding.ActivityProfileBinding
import dagger.hilt.android.AndroidEntryPoint

/** The profile screen in its own activity (res/navigation/profile_navigation.xml). */
@AndroidEntryPoint(BaseActivity::class)
class ProfileActivity : Hilt_ProfileActivity() {

    /* viewbinding */
    private val binding: ActivityProfileBinding by lazy(LazyThreadSafetyMode.NONE) {
        // The lazy has no locking, so binding must be read only on the main thread, as onCreate
        // does.
        ActivityProfileBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    companion object
}
