package se.belleto.calritix.feature.insurance.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The home insurance being signed up for: its [type] and, once the bank has named it, its [name]. */
@Parcelize
data class HomeSignUpProduct(
    val type: InsuranceType?,
    val name: String? = null
) : Parcelable
