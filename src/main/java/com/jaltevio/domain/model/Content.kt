/*
 * Parcelable content model holding ids, text fields, and image, video and social-embed data for
 * one item. Equality and hash code rest only on generatedId, so two instances with the same id are
 * equal whatever their other fields hold. The secondary constructors either copy an existing item,
 * optionally replacing its text, or build a bare item from a type string. writeToParcel and
 * CREATOR must handle fields in exactly the same order, with the nullable image sizes preceded by
 * a presence flag.
 */
package com.jaltevio.domain.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Base class that represents content item.
 */
@SuppressLint("ParcelCreator")
open class Content(
    val generatedId: Int,
    val contentType: String,
    val tableId: String,
    val orderInParent: Int,
    val text: String? = "",
    val caption: String? = "",
    val title: String? = "",
    val imageSrc: String? = "",
    val imageTemplateUrl: String? = "",
    val imageWidth: Int? = 0,
    val imageHeight: Int? = 0,
    val videoSubType: String? = "",
    val videoId: String? = "",
    val tweetId: String? = "",
    val instagramId: String? = "",
    val instagramHtml: String? = "",
    val imageCredit: String? = "",
    val videoDuration: Int = 0,
    private val brandSafety: String? = ""
) : Parcelable {

    /**
     * Copy constructor that keeps the source text, turning a null text into an empty string.
     */
    constructor(content: Content) : this(content, content.text ?: "")

    /**
     * Copies every field except text. It requires non-null imageWidth and imageHeight, because the
     * !! throws NullPointerException when either is null.
     */
    constructor(content: Content, text: String) : this(
        content.generatedId,
        content.contentType,
        content.tableId,
        content.orderInParent,
        text,
        content.caption,
        content.title,
        content.imageSrc,
        content.imageTemplateUrl,
        content.imageWidth!!,
        content.imageHeight!!,
        content.videoSubType,
        content.videoId,
        content.tweetId,
        content.instagramId,
        content.instagramHtml,
        content.imageCredit,
        content.videoDuration,
        content.brandSafety
    )

    /**
     * Uses the type string's hashCode as generatedId. For example, two items built from "video"
     * get the same id and so are equal under equals.
     */
    constructor(type: String) : this(type, type.hashCode())

    /**
     * Builds an item with an empty tableId, orderInParent 0, and the declared defaults for every
     * other field.
     */
    constructor(type: String, hashCode: Int) : this(
        hashCode,
        type,
        "",
        0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            // Requires an exact class match, so a subclass instance never equals a base Content
            // that has the same id.
            other == null || javaClass != other.javaClass -> return false
            generatedId != (other as Content).generatedId -> return false
        }

        return true
    }

    override fun hashCode(): Int {
        return generatedId
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.generatedId)
        out.writeString(this.contentType)
        out.writeString(this.tableId)
        out.writeInt(this.orderInParent)
        out.writeString(this.text)
        out.writeString(this.caption)
        out.writeString(this.title)
        out.writeString(this.imageSrc)
        out.writeString(this.imageTemplateUrl)
        // A non-null size is written as flag 1 followed by the value, and null as a lone 0.
        // createFromParcel reads the flag first to restore null.
        imageWidth?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        imageHeight?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        out.writeString(this.videoSubType)
        out.writeString(this.videoId)
        out.writeString(this.tweetId)
        out.writeString(this.instagramId)
        out.writeString(this.instagramHtml)
        out.writeString(this.imageCredit)
        out.writeInt(this.videoDuration)
        out.writeString(this.brandSafety)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = object : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                return Content(
                    parcel.readInt(),
                    parcel.readString().orEmpty(),
                    parcel.readString().orEmpty(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }
    }
}
