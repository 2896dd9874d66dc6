/*
 * Sets the tutorial layout as the content view, then hands its navigation controller to the
 * activity-scoped tutorial view model.
 */
package com.jaltevio.tutorial.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.findNavController
import com.jaltevio.tutorial.R
import com.jaltevio.tutorial.databinding.TutorialActivityBinding
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class TutorialActivity : BaseActivity() {

    /**
     * NONE skips locking because the binding is only touched on the main thread; the first access
     * in onCreate inflates it.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { TutorialActivityBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<TutorialViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    /**
     * The lookup runs after onCreate has set the content view holding the nav host fragment.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val navController =
            findNavController(R.id.navHostFragmentTutorial)
        viewModel.setNavController(navController)
    }
}
