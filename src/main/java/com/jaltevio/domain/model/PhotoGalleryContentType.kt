/*
 * Holds a photo gallery's id, title, cover image details and optional image list, and flattens
 * them into an Android Parcel so they can be passed between components. writeToParcel and the
 * nested creator's createFromParcel must agree field by field. Both handle six strings, then width
 * and height, then a presence flag, and, when the flag is set, a count followed by each image,
 * which ImageContentType writes and reads itself. The static CREATOR field is what the Parcelable
 * mechanism uses to rebuild instances.
 */
package com.jaltevio.domain.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class PhotoGalleryContentType(var galleryId: String,
                                   val galleryTitle: String?,
                                   val coverImageUrl: String?,
                                   val coverImageCredit: String?,
                                   val coverImageCaption: String?,
                                   val coverImageAltText: String?,
                                   val coverImageWidth: Int,
                                   val coverImageHeight: Int,
                                   val images: List<ImageContentType>? = null) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(galleryId)
        out.writeString(galleryTitle)
        out.writeString(coverImageUrl)
        out.writeString(coverImageCredit)
        out.writeString(coverImageCaption)
        out.writeString(coverImageAltText)
        out.writeInt(coverImageWidth)
        out.writeInt(coverImageHeight)
        // A null list and an empty list stay distinct: null writes only the flag 0, while an empty
        // list writes flag 1 and then a count of 0.
        if (images == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(images.size)
            images.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    class PhotoGalleryContentTypeCreator: Parcelable.Creator<PhotoGalleryContentType> {
        override fun newArray(size: Int) = arrayOfNulls<PhotoGalleryContentType>(size)

        override fun createFromParcel(parcel: Parcel): PhotoGalleryContentType {
            // The id is written from a non-null property, so the read is asserted non-null; a
            // parcel holding null here throws instead of producing an object.
            val id = parcel.readString()!!
            val title = parcel.readString()
            val url = parcel.readString()
            val credit = parcel.readString()
            val caption = parcel.readString()
            val altText = parcel.readString()
            val width = parcel.readInt()
            val height = parcel.readInt()
            var list: MutableList<ImageContentType>? = null
            if (parcel.readInt() != 0) {
                // There is an image list, otherwise the default is used
                list = mutableListOf<ImageContentType>()
                val imageListLen = parcel.readInt()
                // Each image is read from the current parcel position, so the loop depends on
                // ImageContentType reading back exactly what its writeToParcel wrote. For example,
                // a count of 3 reads three consecutive images.
                for (i in 0 until imageListLen) {
                    list.add(ImageContentType.CREATOR.createFromParcel(parcel))
                }
            }
            return PhotoGalleryContentType(id,
                                           title,
                                           url,
                                           credit,
                                           caption,
                                           altText,
                                           width,
                                           height,
                                           list)
        }
    }

    companion object {
        @JvmField
        val CREATOR = PhotoGalleryContentTypeCreator()
    }
}
