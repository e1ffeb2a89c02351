package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.mortgage.model.AccommodationType

/**
 * A home as the accommodation step edits it: its type, market value, running cost (kronor a month), the loans and
 * the bank's [credits] on it, the leasehold fee, and the applicants' home ([primaryResidenceType], by
 * [primaryResidenceId] where another home the bank knows of). The `isInvalid...` and `...ErrorText` fields are the
 * errors shown at the fields.
 */
@Parcelize
data class AccommodationItem(
    var collateralId: String? = null,
    var accommodationType: AccommodationType? = null,
    var estimatedMarketValue: String? = null,
    var runningCost: String? = null,
    var loans: List<Loan>? = null,
    var isSelectedForLoan: Boolean = false,
    var isPrimaryResidence: Boolean = false,
    var hasLeaseholdFee: Boolean? = null,
    var leaseholdFee: String? = null,
    var allowNewOrExisting: Boolean = false,
    var name: String? = null,
    var credits: List<Credit>? = null,
    var primaryResidenceType: PrimaryResidenceType? = null,
    var primaryResidenceId: String? = null,
    var isAccommodationTypeSelectable: Boolean = true,
    var isInvalidAccommodationType: Boolean = false,
    var isInvalidMarketValue: Boolean = false,
    var isInvalidRunningCost: Boolean = false,
    var isInvalidLeaseholdFee: Boolean = false,
    var marketValueErrorText: String? = null,
    var runningCostErrorText: String? = null,
    var leaseholdFeeErrorText: String? = null,
) : Parcelable
