package se.belleto.calritix.savingsinvestments.model

import java.math.BigDecimal

/** A security's quote with its order book and its latest trades, as the bank's market data gives them. */
data class SecurityQuoteOrderBookAndTrades(
    val quote: SecurityQuote? = null,
    val orderBook: OrderBook? = null,
    val securityTrades: SecurityTrades? = null,
    val specialConditions: List<String> = emptyList()
) {
    /** The latest price and the day's change in percent, the state of trading and the day's turnover. */
    data class SecurityQuote(
        val lastPrice: BigDecimal? = null,
        val changePercent: BigDecimal? = null,
        val currency: String? = null,
        val tradeState: TradeState? = null,
        val volumeWeightedAveragePrice: BigDecimal? = null,
        val turnover: BigDecimal? = null,
        val volume: Long? = null
    )

    /** The bids (to buy) and asks (to sell), the best first. */
    data class OrderBook(val bids: List<OrderBookLevel>? = null, val asks: List<OrderBookLevel>? = null)

    data class OrderBookLevel(val price: BigDecimal? = null, val quantity: Long? = null)

    data class SecurityTrades(val trades: List<Trade>? = null)

    /** A trade: its price, quantity, the members that bought and sold, and when ("HH:mm:ss"). */
    data class Trade(
        val price: BigDecimal? = null,
        val quantity: Long? = null,
        val buyer: String? = null,
        val seller: String? = null,
        val time: String? = null
    )
}
