package se.belleto.calritix.savingsinvestments.model.savingsnewplatform

import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionOrder

/**
 * The orders page of an account kept at the newer platform: its [active] and [completed] orders, those of the older
 * system ([activeTde], [completedTde]) and the instruments they name.
 */
data class OrderPageUiModel(
    val active: List<PensionOrder>,
    val completed: List<PensionOrder>,
    val activeTde: EtiOrders,
    val completedTde: EtiOrders,
    val instruments: List<String>,
    val idInstruments: List<String>,
)

/** Orders of the older system, none unless given. */
data class EtiOrders(val orders: List<PensionOrder> = emptyList())
