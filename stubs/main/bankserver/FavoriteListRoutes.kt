// Stand-in for the bank's back end (not to be had here): the routes of the favourite lists (watchlists).
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The customer's favourite lists, the same `favoriteLists` of the customer that SavingsPortfolioRoutes' `savings/favorites` (the lists,
 * a new list, an instrument put on a list or taken off) and FundDetailsRoutes' `favorites/v1/lists` serve; one list may be the
 * customer's default list (`isDefault`), the one the favourites page shows first.
 *
 * PUT    savings/favorites/{listId} {name | isDefault: true} (session) -> 200 {favoriteLists}: the list renamed, or made
 *        the default list (no other is then); 400 field error "name" for an empty name or one longer than 30 characters,
 *        409 field error "name" for the name of another list of the customer
 * DELETE savings/favorites/{listId} (session) -> 200 {favoriteLists}: the list and its instruments gone
 * GET    savings/favorites/{listId}/instruments?sortOrder=field:asc|desc (session) -> 200 {name, isFavorites: true, total,
 *        equities, funds, indices, etfs, ...: [rows as the market's lists show them]}: the list's instruments by kind, a
 *        security of SecuritiesRoutes' market data (by id or ISIN) with its quote, a fund of the fund offering (`fundDetails`, the
 *        fund market's `funds`, by fund code or ISIN) with its price and the day's change; sorted as the market's lists
 *        (changeOneDayPct, turnover, changeYearToDatePct, dividendYield or name, those without the figure last);
 *        400 BAD_SORT_ORDER for another order
 *        all: 404 NOT_FOUND for a list that is not the customer's
 */
object FavoriteListRoutes : Routes {
    private val kinds = mapOf(
        "EQUITY" to "equities", "FUND" to "funds", "INDEX" to "indices", "EXCHANGE_TRADED_FUND" to "etfs",
        "RIGHT" to "rights", "CERTIFICATES" to "certificates", "WARRANT" to "warrants", "OPTION" to "options",
        "BOND" to "bonds", "COMMODITY" to "commodities", "FOREX" to "currencies", "FIXED_INCOME" to "fixedIncome"
    )

    override fun register(router: Router) {
        router.put("savings/favorites/{listId}") { req, _ ->
            val lists = req.requireSession().customer.array("favoriteLists")
            val list = list(req)
            if (req.body.has("name") && !req.body.get("name").isJsonNull) {
                val name = req.body.str("name")!!.trim()
                when {
                    name.isEmpty() -> throw ApiError(400, "EMPTY", "Ge listan ett namn.", "name")
                    name.length > SavingsPortfolioRoutes.MAX_LIST_NAME ->
                        throw ApiError(400, "TOO_LONG", "Namnet får ha högst ${SavingsPortfolioRoutes.MAX_LIST_NAME} tecken.", "name")
                    lists.any { it.asJsonObject !== list && it.asJsonObject.str("name").equals(name, ignoreCase = true) } ->
                        throw ApiError(409, "NAME_TAKEN", "Du har redan en lista som heter $name.", "name")
                }
                list.addProperty("name", name)
            }
            if (req.body.bool("isDefault") == true) {
                lists.forEach { it.asJsonObject.addProperty("isDefault", it.asJsonObject === list) }
            }
            ok(obj("favoriteLists" to lists))
        }
        router.delete("savings/favorites/{listId}") { req, _ ->
            val lists = req.requireSession().customer.array("favoriteLists")
            lists.remove(list(req))
            ok(obj("favoriteLists" to lists))
        }
        router.get("savings/favorites/{listId}/instruments") { req, state ->
            val list = list(req)
            val (field, direction) = (req.query["sortOrder"] ?: "changeOneDayPct:desc").split(':').let { it[0] to it.getOrNull(1) }
            if (field !in setOf("changeOneDayPct", "turnover", "changeYearToDatePct", "dividendYield", "name") || direction !in setOf("asc", "desc")) {
                throw ApiError(400, "BAD_SORT_ORDER", "Listan kan inte sorteras så.")
            }
            val rows = list.objects("instruments").mapNotNull { row(state, it.str("id").orEmpty()) }
            val sorted = if (field == "name") {
                rows.sortedBy { it.str("displayName") }.let { if (direction == "desc") it.reversed() else it }
            } else {
                val (priced, unpriced) = rows.partition { it.objOrNull("quote")?.num(field) != null }
                val byFigure = priced.sortedBy { it.objOrNull("quote")!!.num(field) }
                (if (direction == "desc") byFigure.reversed() else byFigure) + unpriced
            }
            val answer = obj("name" to list.str("name"), "isFavorites" to true, "total" to sorted.size)
            sorted.groupBy { kinds[it.str("instrumentType")] ?: "equities" }.forEach { (kind, kindRows) ->
                answer.add(kind, JsonArray().apply { kindRows.forEach { add(it) } })
            }
            ok(answer)
        }
    }

    /** The row of the instrument [id]: a security of the market data, else a fund of the offering; null for neither. */
    private fun row(state: BankState, id: String): JsonObject? {
        state.data.objects("securities").firstOrNull { it.str("id") == id || it.str("isin") == id }?.let {
            return SecuritiesRoutes.row(state, it)
        }
        val fund = state.data.objects("fundDetails").firstOrNull { it.str("fundCode") == id || it.str("isin") == id }
        val marketFund = state.data.objOrNull("fundMarket")?.objects("funds")?.firstOrNull { it.str("fundId") == id || it.str("isin") == id }
        if (fund == null && marketFund == null) return null
        return obj(
            "securityId" to id, "displayName" to (fund ?: marketFund)!!.str("name"),
            "instrumentType" to "FUND", "isin" to (fund ?: marketFund)!!.str("isin"), "amountCurrencyCode" to "SEK",
            "quote" to obj(
                "lastPrice" to (fund?.num("navPrice") ?: marketFund?.num("price")),
                "changeOneDayPct" to fund?.num("todayChange"), "currency" to "SEK"
            )
        )
    }

    private fun list(req: Request): JsonObject =
        req.requireSession().customer.byId("favoriteLists", req.param("listId"))
            ?: throw ApiError(404, "NOT_FOUND", "Favoritlistan finns inte.")
}
