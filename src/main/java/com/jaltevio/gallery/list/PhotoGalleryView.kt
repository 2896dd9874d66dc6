package com.jaltevio.gallery.list

import android.app.Activity
import android.view.View
import com.jaltevio.domain.model.ImageContentType
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayDeque

/** The gallery list as its controller drives it. */
interface PhotoGalleryView {
    fun showImageContentTypes(imageContentTypes: ArrayDeque<ImageContentType>)
    fun getEventSource(): CompositeDisposable
    fun getActivity(): Activity
}

/** A tap on a gallery's photo. */
interface PhotoClickListener {
    fun onPhotoClick(view: View, position: Int)
}
