package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.mortgage.model.AccommodationType

/**
 * A home as the application names it: the bank's home [id] (the accommodation step reads it as
 * [existingCollateralId]) and [type] ([accommodationType]), the bank's [credits] on it, and the answers of the
 * accommodation step: its estimated market value, running cost (kronor a month), the [loans] added, whether the
 * applicants live there and its leasehold fee.
 */
@Parcelize
data class ApplicationCollateral(
    val name: String? = null,
    val id: String? = null,
    val type: AccommodationType? = null,
    val credits: List<Credit>? = null,
    val existingCollateralId: String? = id,
    val accommodationType: AccommodationType? = type,
    val estimatedMarketValue: String? = null,
    val runningCost: String? = null,
    val loans: List<Loan>? = null,
    val isPrimaryResidence: Boolean = false,
    val hasLeaseholdFee: Boolean? = null,
    val leaseholdFee: String? = null,
) : Parcelable
