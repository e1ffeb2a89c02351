package se.belleto.calritix.feature.savingsinvestments.securities.common.view

import java.math.BigDecimal

/** One side of an order book row: its price and quantity as shown, the quantity's share of the largest ([level], 0-100) and the price. */
data class OrderBookRowItemConfig(
    val price: String,
    val quantity: String,
    val level: Int,
    val priceValue: BigDecimal?
)
