package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionOrders
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderPageUiModel

/** The open pension's orders once the bank gave them ([isLoaded]): the active and the completed ones. */
data class OrdersUiState(
    val isLoaded: Boolean = false,
    val activeOrders: PensionOrders? = null,
    val completedOrders: PensionOrders? = null,
    val orderPage: OrderPageUiModel? = null,
)
