// Stand-in for the bank's back end (not to be had here): the routes of the holdings' performance graph
// the fund orders of the investment accounts, the favourite lists of instruments, the held funds and Humanfonden.
package bankserver

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * GET savings/portfolio/performance?accountId=..&period=ONE_WEEK|ONE_MONTH|THREE_MONTHS|YTD|ONE_YEAR|THREE_YEARS|
 *        FIVE_YEARS|MAX, or &fromDate=yyyy-MM-dd&toDate=yyyy-MM-dd (session) -> 200 {availableFromDate, fromDate,
 *        toDate, changePercent, points: [{date, changePercent}], performance: {oneWeek, ..., max}}: the change in
 *        percent of the account's value (`valueHistory` [{date, value}] on the customer's portfolio) from the
 *        period's start, day by day, and over each fixed period up to the latest value (null where the account is
 *        younger than the period); 404 for an account that is not the customer's, 400 for a bad period or dates
 * DELETE savings/orders/funds/{orderId} (session) -> 204: the fund order (`fundOrders` of the customer's portfolios)
 *        is deleted, kept as CANCELLED with its `cancelledAt`; 404 for an order that is not the customer's, 409 for
 *        one already completed or deleted
 * GET savings/favorites (session) -> 200 {favoriteLists: [{id, name, instruments: [{id, market}]}]}
 * PUT savings/favorites/{listId}/instruments/{instrumentId} {market} (session) -> 200 {favoriteLists}: the instrument
 *        is put on the list (once); 404 for a list that is not the customer's, 409 for a list already holding
 *        50 instruments
 * DELETE savings/favorites/{listId}/instruments/{instrumentId} (session) -> 200 {favoriteLists}: taken off the list
 * POST savings/favorites {name} (session) -> 201 {favoriteLists}: a new, empty list of that name (the customer's first
 *        from the first list's screen); 400 field error "name" for an empty name or one longer than 30 characters,
 *        409 field error "name" for the name of a list the customer already has
 * GET savings/funds/{isin} (session) -> 200 {isin, name, category, costAndCharges: {totalFee}} of a held fund
 *        (`holdingFunds` of savings-portfolio.json); 404 for a fund the bank does not hold for customers
 * GET savings/humanfonden/organisations (session) -> 200 {organisations: [{id, name}]}
 * GET savings/humanfonden/{accountId}?fundId=.. (session) -> 200 {organisation: {id, name} | null}: the organisation
 *        given the returns of the account's Humanfonden shares (`humanfonden` of the customer's portfolio; null for
 *        all of them, none chosen, or another fund); 404 for an account that is not the customer's
 * PUT savings/humanfonden/{accountId} {organisationId | null for all} (session) -> 200 {organisation}: kept; 404 for
 *        an account that is not the customer's or an organisation the bank does not know; 409 NO_HOLDING for an
 *        account without Humanfonden shares, 409 ALREADY_CHOSEN for the organisation already given the returns
 * GET savings/portfolios/{accountId}/transactions/{transactionId} (session) -> 200 {transaction: {transactionId, date,
 *        type, description, amount, currency}} (`transactions` of the customer's portfolio); 404 for an account that
 *        is not the customer's or a transaction not on it
 */
object SavingsPortfolioRoutes : Routes {
    private val periods = listOf("ONE_WEEK", "ONE_MONTH", "THREE_MONTHS", "YTD", "ONE_YEAR", "THREE_YEARS", "FIVE_YEARS", "MAX")
    const val MAX_FAVORITES = 50
    const val MAX_LIST_NAME = 30
    private val periodKeys = listOf("oneWeek", "oneMonth", "threeMonths", "ytd", "oneYear", "threeYears", "fiveYears", "max")

    override fun register(router: Router) {
        router.link("PortfolioPerformance", "GET", "savings/portfolio/performance")

        router.get("savings/portfolio/performance") { req, _ ->
            val customer = req.requireSession().customer
            val accountId = req.query["accountId"].orEmpty()
            val portfolio = customer.byId("portfolios", accountId)
                ?: throw ApiError(404, "NOT_FOUND", "Kontot finns inte.")
            val history = portfolio.objects("valueHistory")
                .map { LocalDate.parse(it.str("date")) to it.num("value")!! }
                .sortedBy { it.first }
            if (history.isEmpty()) {
                return@get ok(obj("availableFromDate" to null, "points" to emptyList<Any>(), "performance" to obj()))
            }
            val first = history.first().first
            val last = history.last().first
            val period = req.query["period"]
            val (from, to) = if (period != null) {
                if (period !in periods) throw ApiError(400, "BAD_PERIOD", "Okänd period.", "period")
                (start(period, first, last) ?: first) to last
            } else {
                try {
                    LocalDate.parse(req.query["fromDate"]) to LocalDate.parse(req.query["toDate"])
                } catch (e: DateTimeParseException) {
                    throw ApiError(400, "BAD_DATE", "Ange datum som åååå-mm-dd.", "fromDate")
                }
            }
            if (to < from) throw ApiError(400, "BAD_DATE", "Slutdatumet är före startdatumet.", "toDate")
            val base = valueAt(history, from)
            val points = history.filter { it.first in from..to }
            val performance = obj(*periods.mapIndexed { i, p ->
                periodKeys[i] to start(p, first, last)?.let { change(valueAt(history, it), history.last().second) }
            }.toTypedArray())
            ok(
                obj(
                    "availableFromDate" to first.toString(),
                    "fromDate" to from.toString(),
                    "toDate" to to.toString(),
                    "changePercent" to points.lastOrNull()?.let { change(base, it.second) },
                    "points" to points.map { obj("date" to it.first.toString(), "changePercent" to change(base, it.second)) },
                    "performance" to performance
                )
            )
        }

        router.delete("savings/orders/funds/{orderId}") { req, _ ->
            val customer = req.requireSession().customer
            val order = customer.objects("portfolios").flatMap { it.objects("fundOrders") }
                .firstOrNull { it.str("id") == req.param("orderId") }
                ?: throw ApiError(404, "NOT_FOUND", "Ordern finns inte.")
            when (order.str("status")) {
                "COMPLETED" -> throw ApiError(409, "ORDER_COMPLETED", "Ordern är redan genomförd och kan inte tas bort.")
                "CANCELLED" -> throw ApiError(409, "ORDER_CANCELLED", "Ordern är redan borttagen.")
            }
            order.addProperty("status", "CANCELLED")
            order.addProperty("cancelledAt", java.time.LocalDateTime.now().withNano(0).toString())
            noContent()
        }

        router.get("savings/favorites") { req, _ ->
            ok(obj("favoriteLists" to req.requireSession().customer.array("favoriteLists")))
        }
        router.put("savings/favorites/{listId}/instruments/{instrumentId}") { req, _ ->
            val customer = req.requireSession().customer
            val instruments = favoriteList(req).array("instruments")
            val id = req.param("instrumentId")
            if (instruments.none { it.asJsonObject.str("id") == id }) {
                if (instruments.size() >= MAX_FAVORITES) {
                    throw ApiError(409, "LIST_FULL", "En favoritlista kan ha högst $MAX_FAVORITES värdepapper.")
                }
                instruments.add(obj("id" to id, "market" to req.body.str("market")))
            }
            ok(obj("favoriteLists" to customer.array("favoriteLists")))
        }
        router.post("savings/favorites") { req, _ ->
            val lists = req.requireSession().customer.array("favoriteLists")
            val name = req.body.str("name")?.trim().orEmpty()
            when {
                name.isEmpty() -> throw ApiError(400, "EMPTY", "Ge listan ett namn.", "name")
                name.length > MAX_LIST_NAME -> throw ApiError(400, "TOO_LONG", "Namnet får ha högst $MAX_LIST_NAME tecken.", "name")
                lists.any { it.asJsonObject.str("name").equals(name, ignoreCase = true) } ->
                    throw ApiError(409, "NAME_TAKEN", "Du har redan en lista som heter $name.", "name")
            }
            val id = generateSequence(lists.size() + 1) { it + 1 }.map { "fav-$it" }.first { id -> lists.none { it.asJsonObject.str("id") == id } }
            lists.add(obj("id" to id, "name" to name, "instruments" to emptyList<Any>()))
            created(obj("favoriteLists" to lists))
        }
        router.delete("savings/favorites/{listId}/instruments/{instrumentId}") { req, _ ->
            val customer = req.requireSession().customer
            val instruments = favoriteList(req).array("instruments")
            instruments.firstOrNull { it.asJsonObject.str("id") == req.param("instrumentId") }?.let { instruments.remove(it) }
            ok(obj("favoriteLists" to customer.array("favoriteLists")))
        }
        humanfondenRoutes(router)
        router.get("savings/portfolios/{accountId}/transactions/{transactionId}") { req, _ ->
            val transaction = portfolio(req).objects("transactions").firstOrNull { it.str("transactionId") == req.param("transactionId") }
                ?: throw ApiError(404, "NOT_FOUND", "Transaktionen finns inte.")
            ok(obj("transaction" to transaction))
        }
    }

    private fun humanfondenRoutes(router: Router) {
        router.get("savings/funds/{isin}") { req, state ->
            req.requireSession()
            ok(state.data.objects("holdingFunds").firstOrNull { it.str("isin") == req.param("isin") }
                ?: throw ApiError(404, "NO_SUCH_FUND", "Fonden finns inte."))
        }
        router.get("savings/humanfonden/organisations") { req, state ->
            req.requireSession()
            ok(obj("organisations" to state.data.array("humanfondenOrganisations")))
        }
        router.get("savings/humanfonden/{accountId}") { req, state ->
            val portfolio = portfolio(req)
            val chosen = portfolio.objOrNull("humanfonden")?.str("organisationId")
                .takeIf { req.query["fundId"] == HUMANFONDEN_ISIN }
            ok(obj("organisation" to chosen?.let { organisation(state, it) }))
        }
        router.put("savings/humanfonden/{accountId}") { req, state ->
            val holding = portfolio(req).objOrNull("humanfonden")
                ?: throw ApiError(409, "NO_HOLDING", "Kontot har inga andelar i Humanfonden.")
            val id = req.body.str("organisationId")
            val organisation = id?.let {
                organisation(state, it) ?: throw ApiError(404, "NO_SUCH_ORGANISATION", "Organisationen finns inte.")
            }
            if (id != null && holding.str("organisationId") == id) {
                throw ApiError(409, "ALREADY_CHOSEN", "Gåvan från ditt innehav går redan till ${organisation!!.str("name")}.")
            }
            holding.addProperty("organisationId", id)
            ok(obj("organisation" to organisation))
        }
    }

    const val HUMANFONDEN_ISIN = "SE0000708950"

    private fun portfolio(req: Request) = req.requireSession().customer.byId("portfolios", req.param("accountId"))
        ?: throw ApiError(404, "NOT_FOUND", "Kontot finns inte.")

    private fun organisation(state: BankState, id: String) =
        state.data.objects("humanfondenOrganisations").firstOrNull { it.str("id") == id }

    private fun favoriteList(req: Request) =
        req.requireSession().customer.byId("favoriteLists", req.param("listId"))
            ?: throw ApiError(404, "NOT_FOUND", "Favoritlistan finns inte.")

    /** The first day of [period] ending on [last]; null when the account's history starts after it. */
    private fun start(period: String, first: LocalDate, last: LocalDate): LocalDate? {
        val start = when (period) {
            "ONE_WEEK" -> last.minusWeeks(1)
            "ONE_MONTH" -> last.minusMonths(1)
            "THREE_MONTHS" -> last.minusMonths(3)
            "YTD" -> last.withDayOfYear(1)
            "ONE_YEAR" -> last.minusYears(1)
            "THREE_YEARS" -> last.minusYears(3)
            "FIVE_YEARS" -> last.minusYears(5)
            else -> first
        }
        return start.takeIf { it >= first }
    }

    /** The value on [date]: the last one known on or before it, else the first one. */
    private fun valueAt(history: List<Pair<LocalDate, BigDecimal>>, date: LocalDate): BigDecimal =
        (history.lastOrNull { it.first <= date } ?: history.first()).second

    private fun change(base: BigDecimal, value: BigDecimal): BigDecimal =
        value.subtract(base).multiply(BigDecimal(100)).divide(base, 2, RoundingMode.HALF_UP)
}
