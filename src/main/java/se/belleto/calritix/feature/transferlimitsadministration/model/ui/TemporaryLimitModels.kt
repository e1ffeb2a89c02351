package se.belleto.calritix.feature.transferlimitsadministration.model.ui

/** What the temporary limit page shows. */
data class TemporaryLimitUiState(
    val discreteState: TransferLimitsDiscreteState = TransferLimitsDiscreteState.InitialLoading,
    /** The temporary limit the bank keeps now, if any. */
    val currentTemporaryLimit: Limit.Temporary? = null,
    val availableAmounts: List<Int> = emptyList(),
    val selectedTemporaryLimitAmount: Int? = null,
    /** The last day of the chosen limit (yyyy-MM-dd). */
    val selectedTemporaryLimitDate: String = "",
) {
    val limitIsChanged: Boolean
        get() = selectedTemporaryLimitAmount != null && (
            selectedTemporaryLimitAmount != currentTemporaryLimit?.amount ||
                selectedTemporaryLimitDate != currentTemporaryLimit.date
            )

    /** The bank has every new temporary limit signed before it keeps it. */
    val limitChangeNeedsSigning: Boolean get() = limitIsChanged
}
