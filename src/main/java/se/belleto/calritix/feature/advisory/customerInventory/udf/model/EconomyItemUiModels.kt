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
) : Parcelable {
    /** The kind of saving, as the savings step's rows name it. */
    val label: EconomyAccountTypeUiModel get() = accountType
}

/** A loan of the loans step (a loan elsewhere); [id] is empty for one not yet added. */
@Parcelize
internal data class LoanUiModel(
    val id: String,
    val type: LiabilityExternalTypeUiModel = LiabilityExternalTypeUiModel.UNIDENTIFIED,
    val amount: Double = 0.0,
    val name: String = "",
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

/** The accommodation step's answers: the customer's homes, the one she lives in [PlaceUiModel.selected]. */
@Parcelize
internal data class AccommodationQuestion(val places: List<PlaceUiModel>) : Parcelable

/** The savings step's answers: the savings elsewhere ([items]) and the [total] of the customer's savings at the bank. */
@Parcelize
internal data class SavingsQuestion(val items: List<SavingUiModel>, val total: Double) : Parcelable

/** The loans step's answers: the loans elsewhere ([loans]) and the [totalAmount] of the customer's loans at the bank. */
@Parcelize
internal data class LoansQuestion(val loans: List<LoanUiModel>, val totalAmount: Double) : Parcelable
