package com.jaltevio.domain.model.auth

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A value that navigation arguments and saved state carry as a Parcelable, parcelled in its Serializable form.
 */
abstract class ParcelableBySerializing : Parcelable, Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Any?> {
            override fun createFromParcel(source: Parcel): Any? = source.readSerializable()
            override fun newArray(size: Int) = arrayOfNulls<Any?>(size)
        }
    }
}
