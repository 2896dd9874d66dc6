package com.jaltevio.myaccount.ui.profile

import android.os.Bundle
import com.jaltevio.myaccount.databinding.ActivityProfileBinding

class ProfileActivity : BaseActivity() {

    /* viewbinding */
    private val binding: ActivityProfileBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityProfileBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading binding here inflates the layout; unsynchronised lazy assumes main-thread access
        // only.
        setContentView(binding.root)
    }

    companion object
}
