/*
 * Shows a vertical list of gallery images and connects an MVI store to a RecyclerView. When the
 * view is created, the fragment lets the window draw behind the system bars, binds itself to the
 * view model for the view's lifecycle and builds the adapter; onDestroyView puts the bars back.
 * Store states arrive through render and labels through handleSideEffect. User actions leave as
 * events pushed into eventRelay, which the view model subscribes to through events. A Navigate
 * state makes the fragment send an Open event carrying its navigation arguments, so loading also
 * goes through the store.
 */
package com.jaltevio.gallery.list

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.rx.internal.Subject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.jaltevio.domain.model.content.ImageContent
import databinding.FragmentPhotoGalleryBinding
import design.Colors
import gallery.Layouts
import javax.inject.Inject
import navigation.navigateSafely
import placeholder.PlaceholderProvider
import theme.isDark
import timber.log.Timber
import ui.WindowStyler
import viewbinding.viewBinding

@OptIn(InternalMviKotlinApi::class)
public class PhotoGalleryFragment :
    BasePhotoGalleryFragment(Layouts.fragment_photo_gallery),
    PhotoClickListener,
    ViewRenderer<PhotoGalleryStore.State>,
    ViewEvents<PhotoGalleryEvent> {

    /**
     * Passes each event only to subscribers present at that moment, with no replay, so events sent
     * before the view model subscribes are lost.
     */
    private val eventRelay: Subject<PhotoGalleryEvent> = PublishSubject()

    @Inject
    lateinit var placeholderProvider: PlaceholderProvider
    private lateinit var photoGalleryAdapter: PhotoGalleryAdapter

    private val binding by viewBinding(FragmentPhotoGalleryBinding::bind)
    private val args: PhotoGalleryFragmentArgs by navArgs()

    /**
     * Resolved on first use and then cached, so that first use must happen while the fragment is
     * attached to an activity.
     */
    val activityWindow: Window by lazy { requireActivity().window }
    private val viewModel: PhotoGalleryViewModel by viewModels()

    fun sendEvent(event: PhotoGalleryEvent) = eventRelay.onNext(event)

    override fun render(model: PhotoGalleryStore.State) {
        when (model) {
            // Loading has no visual state here; the list simply stays as it was.
            PhotoGalleryStore.State.Loading -> Unit
            is PhotoGalleryStore.State.Navigate -> sendEvent(PhotoGalleryEvent.Open(args.contentId, args.contentType))
            is PhotoGalleryStore.State.Content -> submitContent(model.images)
            is PhotoGalleryStore.State.Error -> Timber.e(model.throwable, "Could not load gallery content type from DB!")
        }
    }

    /**
     * Turns an adapter click into a Click event keyed only by position; the store resolves which
     * image that is.
     */
    override fun onItemClick(view: View, position: Int) {
        sendEvent(PhotoGalleryEvent.Click(position))
    }

    fun handleSideEffect(sideEffect: PhotoGalleryStore.Label) = when (sideEffect) {
        is PhotoGalleryStore.Label.ShowImages -> navigateToImages(sideEffect.position, sideEffect.images)
    }

    /**
     * Opens the full-image screen at the clicked position, passing the whole array so the next
     * screen can page through it.
     */
    private fun navigateToImages(position: Int, imagesArray: Array<ImageContent>) {
        // With no images there is nothing to show, so the click is ignored.
        if (imagesArray.isEmpty()) return
        val action = PhotoGalleryFragmentDirections.actionToImages(position, imagesArray)
        findNavController().navigateSafely(action)
    }

    override fun onDestroyView() {
        // Runs before super so the activity window is reset while the fragment can still reach its
        // activity.
        restoreSystemUi()
        super.onDestroyView()
    }

    override fun events(observer: Observer<PhotoGalleryEvent>): Disposable {
        return eventRelay.subscribe(observer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideSystemUi()
        // Binding to the view lifecycle rather than the fragment's means a recreated view gets
        // fresh subscriptions.
        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle())
        setupRecycler(placeholderProvider)
    }

    private fun restoreSystemUi() {
        WindowStyler.setStatusBarColor(requireActivity(), Colors.colorSurface)

        // From API 30 the window-insets API replaces the deprecated visibility flags; older
        // devices take the flag branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(requireActivity().window, true)
        } else {
            // Setting only LAYOUT_STABLE clears the fullscreen and hide-navigation layout flags
            // that hideSystemUi added.
            @Suppress("DEPRECATION")
            activityWindow.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Uses dark status bar icons when the app is in light theme and light icons in dark theme.
        WindowStyler.setLightStatusBar(activityWindow, !requireActivity().isDark())
    }

    private fun submitContent(imageContentTypes: List<ImageContent>) {
        photoGalleryAdapter.submitList(imageContentTypes)
    }

    private fun setupRecycler(placeholderProvider: PlaceholderProvider) {
        // The fragment itself is the click listener, so taps reach onItemClick.
        photoGalleryAdapter = PhotoGalleryAdapter(this, placeholderProvider)
        binding.photoGalleryRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.photoGalleryRecycler.adapter = photoGalleryAdapter
    }

    // Lets the gallery draw behind the system bars.
    private fun hideSystemUi() {
        WindowStyler.setStatusBarColor(requireActivity(), Colors.black_40p)
        // False gives light icons, which stay readable on the translucent black bar.
        WindowStyler.setLightStatusBar(activityWindow, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
        } else {
            activityWindow.decorView.apply {
                @Suppress("DEPRECATION")
                systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            }
        }
    }
}
