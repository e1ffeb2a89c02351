package se.belleto.calritix.lib.insurance.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A pair that can be kept in a bundle or saved state, e.g. a shown text and its spoken form.
 */
@Parcelize
data class ParcelablePair<A : Parcelable, B : Parcelable>(val first: A, val second: B) : Parcelable
