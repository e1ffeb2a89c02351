package se.belleto.calritix.feature.transferlimitsadministration.model.ui

import android.os.Parcel
import android.os.Parcelable

/** Where a limit change stands: loading, shown, waiting for signing, done, or refused. */
sealed class TransferLimitsDiscreteState {
    data object InitialLoading : TransferLimitsDiscreteState()
    data object PartialLoading : TransferLimitsDiscreteState()
    data object Success : TransferLimitsDiscreteState()
    data object NetworkError : TransferLimitsDiscreteState()

    /** The customer's login can't make this change (the bank answered 401). */
    data object WrongAuthMethod : TransferLimitsDiscreteState()
    data object LimitDeleted : TransferLimitsDiscreteState()
    data object LimitUpdatedAfterTimeDelay : TransferLimitsDiscreteState()
    data class TrackInitialFlowStep(val amount: Int?) : TransferLimitsDiscreteState()
    data class GeneralError(val message: String, val title: String) : TransferLimitsDiscreteState()

    /** The bank wants [newLimit] signed with the order [signingId] before it keeps it. */
    data class SignLimitChange(val signingId: String, val newLimit: Limit) : TransferLimitsDiscreteState()
    data class LimitUpdated(val newLimit: Limit, val collectFeedback: Boolean) : TransferLimitsDiscreteState()
}

fun TransferLimitsDiscreteState.isSuccess(): Boolean = this == TransferLimitsDiscreteState.Success

fun TransferLimitsDiscreteState.isPartialLoading(): Boolean = this == TransferLimitsDiscreteState.PartialLoading

/** What the daily limit page shows. */
data class DailyLimitsUiState(
    val discreteState: TransferLimitsDiscreteState = TransferLimitsDiscreteState.InitialLoading,
    val currentDailyLimitAmount: Int? = null,
    val selectedAmount: Int? = null,
    val availableAmounts: List<Int> = emptyList(),
    val customerCanSetTemporaryLimit: Boolean = false,
    /** Told under the picker when the chosen amount lowers the limit. */
    val decreaseLimitInformationText: String? = null,
    /** The limit at the start, tracked once. */
    val initialAmountToTrack: Int? = null,
) {
    val limitIsChanged: Boolean get() = selectedAmount != null && selectedAmount != currentDailyLimitAmount
    val limitIsIncreased: Boolean get() = limitIsChanged && (selectedAmount ?: 0) > (currentDailyLimitAmount ?: 0)
}

/** Which amounts the more-amounts dialog offers, and what its link says. */
enum class MoreAmountsDialogType { DAILY, DAILY_MAXIMUM_POSSIBLE, TEMPORARY }

/** Which change needs another way of logging in. */
enum class OtherAuthMethodNeededDialogType { DAILY, TEMPORARY }

/** The amounts the more-amounts dialog lists, of [type], with [selectedAmount] checked. */
data class MoreAmountsDialogArgs(
    val availableAmounts: List<Int>,
    val type: MoreAmountsDialogType,
    val selectedAmount: Int?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeIntArray(availableAmounts.toIntArray())
        dest.writeString(type.name)
        dest.writeInt(selectedAmount ?: -1)
    }

    companion object CREATOR : Parcelable.Creator<MoreAmountsDialogArgs> {
        override fun createFromParcel(source: Parcel) = MoreAmountsDialogArgs(
            source.createIntArray()!!.toList(),
            MoreAmountsDialogType.valueOf(source.readString()!!),
            source.readInt().takeIf { it >= 0 }
        )

        override fun newArray(size: Int): Array<MoreAmountsDialogArgs?> = arrayOfNulls(size)
    }
}
