/*
 * Shows three tutorial pages in a ViewPager2 linked to a tab layout. Next moves one page forward
 * until the last page, where it asks the view model to finish the tutorial instead, and Skip
 * closes the activity. The view model is the activity's instance, so it is the one that already
 * holds the navigation controller. A page change callback hides Next on the last page when the
 * view model asks for that.
 */
package com.jaltevio.tutorial.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.jaltevio.tutorial.R
import com.jaltevio.tutorial.databinding.TutorialPagerFragmentBinding
import delegates.viewBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class TutorialPagerFragment : Fragment(R.layout.tutorial_pager_fragment) {

    private val binding by viewBinding(TutorialPagerFragmentBinding::bind)
    private val viewModel by activityViewModels<TutorialViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewPagerTutorial.adapter = PagerAdapter(
            childFragmentManager,
            lifecycle
        )

        // The empty tab lambda leaves the tabs without labels; the mediator only keeps tab count
        // and selection in step with the pager.
        TabLayoutMediator(
            binding.tabLayoutTutorial, binding.viewPagerTutorial
        ) { _, _ ->
        }.attach()

        binding.btnTutorialNext.clicks()
            .onEach {
                val position = binding.viewPagerTutorial.currentItem
                // Index 2 is the last of the three pages: from 0 Next goes to 1, from 1 to 2, and
                // at 2 it finishes. This number must stay in step with getItemCount.
                if (position < 2) {
                    binding.viewPagerTutorial.setCurrentItem(position + 1)
                } else {
                    viewModel.finishTutorial()
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        binding.btnTutorialSkip.clicks()
            .onEach {
                // Skip ends the host activity directly and bypasses the view model.
                requireActivity().finish()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        binding.viewPagerTutorial.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The next button is hidden on the last page when the view model asks for it
                binding.btnTutorialNext.isVisible =
                    !(viewModel.isNextHiddenOnLastPage() && position == 2)
            }
        })
    }

    /**
     * The adapter uses the child fragment manager and this fragment's lifecycle, so its page
     * fragments belong to this fragment.
     */
    private inner class PagerAdapter(
        fragmentManager: FragmentManager, lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> FirstTutorialFragment()
                1 -> SecondTutorialFragment()
                else -> ThirdTutorialFragment()
            }
        }

        /**
         * Each page's id equals its position, so the id for a position stays the same while the
         * pages are fixed.
         */
        override fun getItemId(position: Int) = position.toLong()

    }
}
