/*
 * Parcelable movie data; every field is nullable and id is a String.
 */
package com.dalreria.dooanime.Model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MovieRaw(
    var id: String? = null,
    var name: String? = null,
    var imgUrl: String? = null,
    var webUrl: String? = null
): Parcelable
