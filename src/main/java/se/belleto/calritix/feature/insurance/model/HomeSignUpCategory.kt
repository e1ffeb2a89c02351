package se.belleto.calritix.feature.insurance.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A kind of residence a home insurance can be signed up for (a house, a tenant-owned flat, a rented
 * home), as the home categories answer lists it; [category] is its key, [name] what the picker shows.
 */
@Parcelize
data class HomeSignUpCategory(
    val name: String?,
    val category: String?,
    val description: String?
) : Parcelable
