package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.mortgage.model.AccommodationType

/** A home as the application names it. */
@Parcelize
data class ApplicationCollateral(
    val name: String? = null,
    val id: String? = null,
    val type: AccommodationType? = null,
    val credits: List<Credit>? = null,
) : Parcelable
