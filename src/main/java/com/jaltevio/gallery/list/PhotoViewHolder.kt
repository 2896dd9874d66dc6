/*
 * Fills one gallery row from an ImageContent: caption, an optional credit line and the photo
 * loaded with Glide. The caption's bottom margin switches between a small value and small plus
 * extra large, depending on whether credits are shown, so a reused holder never keeps the previous
 * row's spacing. The image shows a placeholder sized to the image's width and height until loading
 * finishes. Clicks on the image, if a listener is given, report the holder's current adapter
 * position.
 */
package com.jaltevio.gallery.list

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaltevio.domain.model.content.ImageContent
import databinding.PhotoItemBinding
import design.Colors
import design.Dimens
import gallery.Strings
import placeholder.PlaceholderProvider
import ui.corners.CornerType

public class PhotoViewHolder internal constructor(
    private val binding: PhotoItemBinding,
    galleryClickListener: PhotoClickListener?,
    private val placeholderProvider: PlaceholderProvider
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Dimensions are read once per holder and truncated to whole pixels.
     */
    private val extraLargeMargin =
        itemView.context.resources.getDimension(Dimens.viewMarginExtraLarge).toInt()
    private val smallMargin = itemView.context.resources.getDimension(Dimens.viewMarginSmall).toInt()

    init {
        galleryClickListener?.let { listener ->
            binding.photoImage.setOnClickListener { listener.onItemClick(it, bindingAdapterPosition) }
        }
        placeholderProvider.setupDefaultPlaceholder(TAG, itemView)
    }

    private fun expandBottomMargin() {
        val layoutParams = binding.photoCaption.layoutParams as ViewGroup.MarginLayoutParams
        val bottomMargin = layoutParams.bottomMargin
        // Grows the margin only from the small value; for example, with small 8 and extra large 32
        // it becomes 40, and a second call leaves it at 40.
        if (bottomMargin == smallMargin) {
            layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                bottomMargin + extraLargeMargin
            )
        }
    }

    private fun createPlaceholder(imageWidth: Int, imageHeight: Int): Drawable {
        return placeholderProvider.createPlaceholder(
            binding.photoImage.context,
            TAG,
            imageWidth,
            imageHeight,
            Colors.colorSurfaceDark,
            CornerType.None,
            0f
        )
    }

    private fun shrinkBottomMargin() {
        val layoutParams = binding.photoCaption.layoutParams as ViewGroup.MarginLayoutParams
        val bottomMargin = layoutParams.bottomMargin
        // Returns the margin to the small value whatever it was before, so it undoes
        // expandBottomMargin.
        if (bottomMargin != smallMargin) {
            layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                smallMargin
            )
        }
    }

    fun bind(item: ImageContent) {
        binding.photoCaption.text = item.getCaption()
        // TextUtils.isEmpty is true for both null and "", so either one hides the credit line.
        if (TextUtils.isEmpty(item.getCredit())) {
            expandBottomMargin()
            binding.photoCredits.visibility = View.GONE
        } else {
            // The credit is inserted into a localized format string instead of being shown raw.
            val credits = binding.photoCredits.resources.getString(
                Strings.gallery_image_credits,
                item.getCredit()
            )
            shrinkBottomMargin()
            binding.photoCredits.visibility = View.VISIBLE
            binding.photoCredits.text = credits
        }
        // The placeholder uses the image's own width and height, so the row keeps its final size
        // while loading.
        Glide.with(binding.photoImage.context)
            .load(item.getUrl())
            .placeholder(createPlaceholder(item.getWidth(), item.getHeight()))
            .d()
            .into(binding.photoImage)
        // The URL is stored as the view's tag after the load request is made.
        binding.photoImage.tag = item.getUrl()
    }

    companion object {
        /**
         * Identifies this holder type when it asks the placeholder provider for placeholders.
         */
        private val TAG = PhotoViewHolder::class.java.simpleName
    }
}
