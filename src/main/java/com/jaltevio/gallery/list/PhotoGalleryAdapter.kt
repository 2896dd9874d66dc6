/*
 * Lists a gallery's photos in rows built in code, each an image above its caption.
 * submitContentTypes replaces the whole list and redraws every row. A tap reports the photo's
 * current adapter position to the listener, and the controller turns that position into the photo
 * view's intent.
 */
package com.jaltevio.gallery.list

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaltevio.domain.model.ImageContentType
import java.util.ArrayDeque
import placeholder.PlaceholderFactory

/**
 * A gallery's photos, each with its caption; a tap goes to the listener with the photo's position.
 */
class PhotoGalleryAdapter(
    private val listener: PhotoClickListener,
    private val placeholderFactory: PlaceholderFactory,
) : RecyclerView.Adapter<PhotoGalleryAdapter.PhotoHolder>() {

    /**
     * Holds the row and its two child views, so binding doesn't search the view tree.
     */
    class PhotoHolder(val row: LinearLayout, val image: ImageView, val caption: TextView) : RecyclerView.ViewHolder(row)

    private var photos: List<ImageContentType> = emptyList()

    /**
     * The deque is copied to a list for indexed access while binding, and then every row is
     * redrawn.
     */
    fun submitContentTypes(imageContentTypes: ArrayDeque<ImageContentType>) {
        photos = imageContentTypes.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        // adjustViewBounds lets the image keep its aspect ratio within the row's width.
        val image = ImageView(parent.context).apply { adjustViewBounds = true }
        val caption = TextView(parent.context)
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // The row is full width and as tall as the image and caption together.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(image)
            addView(caption)
        }
        return PhotoHolder(row, image, caption)
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val photo = photos[position]
        holder.caption.text = photo.caption
        // The position is read when the tap happens rather than at bind time, so it stays right
        // after the list changes; it is NO_POSITION (-1) while the holder is being removed.
        holder.image.setOnClickListener { listener.onPhotoClick(it, holder.bindingAdapterPosition) }
        // The placeholder shows until the photo loads; loading into a reused view replaces the
        // request that view had before.
        Glide.with(holder.image).load(photo.link).placeholder(placeholderFactory.create(holder.image.context)).into(holder.image)
    }
}
