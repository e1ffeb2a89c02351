package se.belleto.calritix.lending.ucl.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An accommodation found for the applicant, shown in the accommodation field by [displayText]. */
@Parcelize
data class UCLAccommodation(
    val displayText: String,
    val id: String? = null,
) : Parcelable

/** A further accommodation of the applicant, with its monthly living cost as typed. */
@Parcelize
data class UCLResidence(
    val accommodation: UCLAccommodation? = null,
    val livingCost: String? = null,
) : Parcelable
