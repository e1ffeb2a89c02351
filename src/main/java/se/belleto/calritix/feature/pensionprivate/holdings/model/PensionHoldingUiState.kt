package se.belleto.calritix.feature.pensionprivate.holdings.model

import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateAction

/**
 * What the holdings overview shows. The totals are sums of the entries' values, null where the
 * customer has no pension with a value; [dataMappingCompleted] is false until the bank has answered.
 * [corporateActions] are those the bank asks the customer to answer for the pensions' holdings.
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
    val corporateActions: List<CorporateAction> = emptyList(),
)
