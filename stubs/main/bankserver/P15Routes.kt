// Stand-in for the bank's back end (not to be had here): the routes of part P15, securities (market data).
package bankserver

import java.math.RoundingMode

/**
 * GET securities/instruments/{id} -> 200 {id, name, shortName, isin, currency, marketplace, instrumentType, quote:
 *        {lastPrice, changeOneDay, changeOneDayPct, dayHighPrice, dayLowPrice, lastUpdatedTimestamp}}: a security of
 *        the bank's market data (`securities`, by id); the last price is the bank's price of the instrument
 *        (`instrumentPrices`, the one the holdings are valued at) where it has one, the day's change is reckoned
 *        against the previous close; 404 INSTRUMENT_NOT_FOUND for an id the bank does not know
 * GET securities/instruments/{id}/time-series -> 200 {points: [{date, value}]}: its closing prices of the last year,
 *        oldest first, today's last price last; 404 as above
 * GET securities/instruments/{id}/key-figures -> 200 {fundamentals: [...]}: the company's key figures a year each,
 *        newest first (none for what is not a share); 404 as above
 */
object P15Routes : Routes {
    override fun register(router: Router) {
        router.get("securities/instruments/{id}") { req, state ->
            val security = security(state, req.param("id"))
            ok(security.without("prices", "keyFigures").apply { add("quote", tree(quote(state, security))) })
        }

        router.get("securities/instruments/{id}/time-series") { req, state ->
            val security = security(state, req.param("id"))
            val points = security.objects("prices").map { it.deepCopy() }.toMutableList()
            lastPrice(state, security)?.let { last ->
                security.objOrNull("quote")?.str("lastUpdatedTimestamp")?.let { points += obj("date" to it.take(10), "value" to last) }
            }
            ok(obj("points" to points))
        }

        router.get("securities/instruments/{id}/key-figures") { req, state ->
            val security = security(state, req.param("id"))
            ok(obj("fundamentals" to security.objects("keyFigures")))
        }
    }

    private fun security(state: BankState, id: String) =
        state.data.byId("securities", id) ?: throw ApiError(404, "INSTRUMENT_NOT_FOUND", "Vi hittar inte värdepappret.")

    private fun lastPrice(state: BankState, security: com.google.gson.JsonObject) =
        state.data.objOrNull("instrumentPrices")?.num(security.str("id").orEmpty()) ?: security.objOrNull("quote")?.num("lastPrice")

    /** The stored quote with the bank's last price and the day's change against the previous close. */
    private fun quote(state: BankState, security: com.google.gson.JsonObject) =
        (security.objOrNull("quote") ?: obj()).without("previousClose").apply {
            val last = lastPrice(state, security)
            val previous = security.objOrNull("quote")?.num("previousClose")
            add("lastPrice", tree(last))
            if (last != null && previous != null && previous.signum() != 0) {
                val change = last.subtract(previous)
                add("changeOneDay", tree(change.setScale(2, RoundingMode.HALF_UP)))
                add("changeOneDayPct", tree(change.multiply(100.toBigDecimal()).divide(previous, 2, RoundingMode.HALF_UP)))
            }
        }
}
