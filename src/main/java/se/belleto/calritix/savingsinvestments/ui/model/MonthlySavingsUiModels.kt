package se.belleto.calritix.savingsinvestments.ui.model

import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType

/** A monthly saving in funds of an account: how often and when next it is drawn, its amount and funds. */
data class ActiveRegularFundOrderUiModel(
    val id: String,
    val periodicity: PeriodicityType? = null,
    val nextTransactionDate: String? = null,
    val amount: Double? = null,
    val funds: List<String> = emptyList(),
)

/** A recurring deposit into an account: how often and when next it is drawn, and its amount. */
data class RegularDepositUiModel(
    val id: String,
    val periodicity: PeriodicityType? = null,
    val nextTransactionDate: String? = null,
    val amount: Double? = null,
)
