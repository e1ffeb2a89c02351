package se.belleto.calritix.feature.pensionprivate.holdings.model

/**
 * What the holdings overview shows. The totals are sums of the entries' values, null where the
 * customer has no pension with a value; [dataMappingCompleted] is false until the bank has answered.
 */
data class PensionHoldingUiState(
    val privatePensions: List<PensionHoldingUiStateEntry> = emptyList(),
    val occupationalPensions: List<PensionHoldingUiStateEntry> = emptyList(),
    val advisedSavingsGoals: List<AdvisedSavingsGoal> = emptyList(),
    val totalValue: String? = null,
    val totalValuePrivatePension: String? = null,
    val totalValueOccupationalPension: String? = null,
    val isFeedbackWidgetVisible: Boolean = false,
    val dataMappingCompleted: Boolean = false,
)
