// Stand-in for the bank's back end (not to be had here): the route of the search of securities and funds.
package bankserver

/**
 * GET savings/search?query=... (session) -> 200 {instruments: [{id, name, shortName, instrumentType, isin}]}: the
 *        instruments of the bank's market data whose name, short name or ISIN holds the query (any case): the
 *        securities of SecuritiesRoutes' data (`securities`, opened by their id) but funds, and the funds of the bank's fund
 *        offering (`fundDetails` of FundDetailsRoutes' data, opened by their ISIN; short name = the fund company), securities first,
 *        each by name; 400 QUERY_TOO_SHORT (field query) for a query of fewer than two characters
 */
object SavingsSearchRoutes : Routes {
    override fun register(router: Router) {
        router.get("savings/search") { req, state ->
            req.requireSession()
            val query = req.query["query"]?.trim().orEmpty()
            if (query.length < 2) {
                throw ApiError(400, "QUERY_TOO_SHORT", "Skriv minst två tecken för att söka.", "query")
            }
            fun matches(vararg texts: String?) = texts.any { it?.contains(query, ignoreCase = true) == true }
            val securities = state.data.objects("securities")
                .filter { it.str("instrumentType") != "FUND" && matches(it.str("name"), it.str("shortName"), it.str("isin")) }
                .sortedBy { it.str("name") }
                .map {
                    obj("id" to it.str("id"), "name" to it.str("name"), "shortName" to it.str("shortName"),
                        "instrumentType" to it.str("instrumentType"), "isin" to it.str("isin"))
                }
            val funds = state.data.objects("fundDetails")
                .filter { matches(it.str("name"), it.str("fundCompany"), it.str("isin")) }
                .sortedBy { it.str("name") }
                .map {
                    obj("id" to it.str("isin"), "name" to it.str("name"), "shortName" to it.str("fundCompany"),
                        "instrumentType" to "FUND", "isin" to it.str("isin"))
                }
            ok(obj("instruments" to securities + funds))
        }
    }
}
