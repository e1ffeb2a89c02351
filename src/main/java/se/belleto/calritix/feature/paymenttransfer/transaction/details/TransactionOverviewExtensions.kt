package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat

/** The [Parcelable] under [key] when it is a [T], read the way each Android version allows. */
inline fun <reified T> Bundle.getParcelableCompat(key: String): T? =
    BundleCompat.getParcelable(this, key, Parcelable::class.java) as? T
