package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A saving of the savings step (an account elsewhere); [id] is empty for one not yet added. */
@Parcelize
internal data class SavingUiModel(
    val id: String,
    val title: String = "",
    val accountType: EconomyAccountTypeUiModel = EconomyAccountTypeUiModel.UNIDENTIFIED,
    val amount: Double = 0.0,
) : Parcelable

/** A loan of the loans step (a loan elsewhere); [id] is empty for one not yet added. */
@Parcelize
internal data class LoanUiModel(
    val id: String,
    val type: LiabilityExternalTypeUiModel = LiabilityExternalTypeUiModel.UNIDENTIFIED,
    val amount: Double = 0.0,
) : Parcelable

/** A home of the accommodation step: [selected] the one the customer lives in, [value] and monthly [cost]. */
@Parcelize
internal data class PlaceUiModel(
    val id: String,
    val selected: Boolean = false,
    val type: AccommodationTypeUiModel = AccommodationTypeUiModel.UNIDENTIFIED,
    val value: Double = 0.0,
    val cost: Double = 0.0,
) : Parcelable
