/*
 * Gives each photo one page, a fragment that fills the page with the photo loaded by Glide. The
 * state pager adapter saves the state of pages it removes, and with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
 */
package com.jaltevio.gallery.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bumptech.glide.Glide
import com.jaltevio.domain.model.ImageContentType

/**
 * One page for each photo, the photo filling it.
 */
@Suppress("DEPRECATION")
class PhotoPagerAdapter(fragmentManager: FragmentManager, private val photos: List<ImageContentType>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = photos.size

    /**
     * The link travels in the arguments bundle, so a page fragment that the system recreates still
     * knows what to load.
     */
    override fun getItem(position: Int): Fragment = PhotoFragment().apply { arguments = bundleOf(URL to photos[position].link) }

    class PhotoFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ImageView(inflater.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Glide.with on the view ties the load to the lifecycle of the fragment or
                // activity that holds the view.
                Glide.with(this).load(requireArguments().getString(URL)).into(this)
            }
    }

    private companion object {
        const val URL = "url"
    }
}
