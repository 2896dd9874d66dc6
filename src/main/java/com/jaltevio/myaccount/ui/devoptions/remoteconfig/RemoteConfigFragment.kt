/*
 * Sets up the developer options' remote config page once its view exists: the check-box widget
 * gets a presenter over a RemoteConfig and then fills itself in a given text style, and a button
 * leads to the DB health screen through the navigation graph's action.
 */
package com.jaltevio.myaccount.ui.devoptions.remoteconfig

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import adverts.AdvertsRepository
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentRemoteConfigBinding
import config.RemoteConfig
import delegates.viewBinding
import javax.inject.Inject
import presentation.RemoteConfigPresenter

/**
 * The developer options' first page: the remote config values as check boxes ([RemoteConfigWidget]),
 * and the way to the DB health tool.
 */
class RemoteConfigFragment : RemoteConfigFragmentBase(R.layout.fragment_remote_config) {

    @Inject
    lateinit var advertsRepository: AdvertsRepository

    private val binding by viewBinding(FragmentRemoteConfigBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter and a new RemoteConfig are made each time the view is created.
        binding.remoteConfigWidget.presenter = RemoteConfigPresenter(requireContext(), RemoteConfig())
        binding.remoteConfigWidget.populate(androidx.appcompat.R.style.TextAppearance_AppCompat_Body2)
        binding.dbHealthButton.setOnClickListener { findNavController().navigate(R.id.actionToDbHealth) }
    }
}
