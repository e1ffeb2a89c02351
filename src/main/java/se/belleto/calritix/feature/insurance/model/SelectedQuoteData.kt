package se.belleto.calritix.feature.insurance.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** The home insurance a quote is made for: the flow it is made in, from when, and the link to its details. */
@Parcelize
data class SelectedHomeQuoteData(
    val flow: InsuranceFlow,
    val activationDate: String?,
    val nextLink: Link?
) : Parcelable

/** The vehicle insurance a quote is made for, as [SelectedHomeQuoteData], with the kind of vehicle insurance. */
@Parcelize
data class SelectedVehicleQuoteData(
    val flow: InsuranceFlow,
    val activationDate: String?,
    val showHealthInsurance: Boolean,
    val insuranceType: InsuranceType?,
    val nextLink: Link?
) : Parcelable {
    /** True where the customer holds the insurance (the quote changes it). */
    fun isCustomer(): Boolean = flow == InsuranceFlow.EDIT
}
