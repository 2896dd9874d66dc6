/*
 * Media-session payloads, each written to a Parcel field by field. Every subtype has its own
 * CREATOR, built by the creator helper, which reads the fields back in the order that
 * writeToParcel wrote them. Changing the write order of a subtype means changing its read order to
 * match.
 */
package com.jaltevio.domain.model.podcast

import android.os.Parcel
import android.os.Parcelable

/**
 * What a media item handed to the media session is (bundle key "media_data_key"): a podcast
 * episode, or an article's text-to-speech audio.
 */
sealed class MediaData : Parcelable {
    override fun describeContents() = 0

    data class Podcast(val id: String) : MediaData() {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(id)

        companion object {
            @JvmField
            val CREATOR = creator { Podcast(it.readString()!!) }
        }
    }

    data class TextToSpeech(val url: String, val articleId: String, val title: String?, val description: String?) : MediaData() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
            dest.writeString(articleId)
            dest.writeString(title)
            dest.writeString(description)
        }

        companion object {
            @JvmField
            val CREATOR = creator { TextToSpeech(it.readString()!!, it.readString()!!, it.readString(), it.readString()) }
        }
    }
}

/**
 * Builds a Parcelable.Creator from a read lambda; the reified type lets newArray create a typed
 * array.
 */
private inline fun <reified T> creator(crossinline read: (Parcel) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = read(source)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
