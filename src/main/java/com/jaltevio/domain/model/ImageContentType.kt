/*
 * Parcelable description of an image: caption, alt text, credit, pixel size, crop name and link.
 * Unlike Content, equality and hash code compare every field. Because caption is mutable, changing
 * it on an instance held in a hash-based set or map changes its hash. Parcel writing and reading
 * use the same fixed field order.
 */
package com.jaltevio.domain.model

import android.os.Parcel
import android.os.Parcelable

class ImageContentType(
    var caption: String?,
    private val altText: String?,
    val imageCredit: String?,
    val width: Int,
    val height: Int,
    private val cropName: String?,
    val link: String?
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is ImageContentType -> return false
            caption != other.caption -> return false
            altText != other.altText -> return false
            imageCredit != other.imageCredit -> return false
            width != other.width -> return false
            height != other.height -> return false
            cropName != other.cropName -> return false
            link != other.link -> return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Uses a 31-multiplier combination in which null strings add 0. For example, with all
        // strings null, width 2 and height 3, the steps give 0, 0, 0, 2, 65, 2015 and finally
        // 62465.
        var result = caption?.hashCode() ?: 0
        result = 31 * result + (altText?.hashCode() ?: 0)
        result = 31 * result + (imageCredit?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + (cropName?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ImageContentType(caption=$caption, altText=$altText, imageCredit=$imageCredit, width=$width, height=$height, cropName=$cropName, link=$link)"
    }

    /**
     * This order must match createFromParcel. width and height are non-null Ints, so unlike
     * Content's sizes they need no presence flag.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(caption)
        out.writeString(altText)
        out.writeString(imageCredit)
        out.writeInt(width)
        out.writeInt(height)
        out.writeString(cropName)
        out.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageContentType> = object : Parcelable.Creator<ImageContentType> {
            override fun createFromParcel(parcel: Parcel): ImageContentType {
                return ImageContentType(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ImageContentType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
