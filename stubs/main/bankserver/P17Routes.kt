// Stand-in for the bank's back end (not to be had here): the routes of part P17, the fund market.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal

/**
 * The fund market (`fundMarket` of p17.json: its fund types and funds).
 *
 * POST funds/market/funds () {filter, sortProperty, mainOffering, guidedFunds, sustainableFunds, fundTypes, ranges:
 *        [{type: RISK|MNGMT_FEE, min, max}]} -> 200 {funds: [Fund]}: the funds of the ready-made [filter] (ALL_FUNDS,
 *        a category such as INDEX_FUNDS, SWEDEN_FUNDS, ..., or the five best over 3 months or 5 years, or the five
 *        cheapest), narrowed by the customer's own filters (offerings, types, risk and fee within the ranges), in the
 *        order [sortProperty] names (NAME_ASC, ..., RISK_DESC; five years' return, best first, by default);
 *        400 UNKNOWN_FILTER for a filter the market does not have, INVALID_RANGE (ranges) for a range whose min is
 *        above its max
 *
 * GET  funds/market/filters () -> 200 {types: [{id, name}], focuses: [name], companies: [name]}: what the fund list can be
 *        filtered on, the focuses and companies those of the market's funds
 *
 * The customer's own filters also take focuses (funds of one of them, e.g. Sverige or Globala) and companies.
 *
 * Fund = {fundId, name, isin, performance: {current: 3 months %, previous: 5 years %}, risk: {riskClass},
 *         fee: {feeText}}, the figures as text with a decimal comma
 */
object P17Routes : Routes {

    private val CATEGORY_FILTERS = mapOf(
        "INDEX_FUNDS" to "INDEX", "GLOBAL_FUNDS" to "GLOBAL", "SWEDEN_FUNDS" to "SWEDEN",
        "NEW_ENERGY_FUNDS" to "NEW_ENERGY", "NEW_TECHNOLOGY_FUNDS" to "NEW_TECHNOLOGY",
        "SMALL_MID_CAP_FUNDS" to "SMALL_MID_CAP", "EASY_SELECT_FUND" to "EASY_SELECT",
    )

    /** The focuses of the filter screen, by the category of the funds they name. */
    private val FOCUS_NAMES = mapOf("GLOBAL" to "Globala", "SWEDEN" to "Sverige", "NEW_ENERGY" to "Ny energi", "NEW_TECHNOLOGY" to "Ny teknik", "SMALL_MID_CAP" to "Små och medelstora bolag")

    override fun register(router: Router) {
        router.get("funds/market/filters") { _, state ->
            val funds = marketFunds(state)
            ok(obj(
                "types" to (state.data.objOrNull("fundMarket")?.array("types") ?: com.google.gson.JsonArray()),
                "focuses" to funds.flatMap { fund -> fund.array("categories").map { it.asString } }.distinct()
                    .mapNotNull { FOCUS_NAMES[it] },
                "companies" to funds.mapNotNull { it.str("company") }.distinct().sorted(),
            ))
        }
        router.post("funds/market/funds") { req, state ->
            ok(obj("funds" to findFunds(req.body, state).map(::fundJson)))
        }
    }

    fun marketFunds(state: BankState): List<JsonObject> = state.data.objOrNull("fundMarket")?.objects("funds").orEmpty()

    private fun findFunds(body: JsonObject, state: BankState): List<JsonObject> {
        val all = marketFunds(state)
        val filter = body.str("filter") ?: "ALL_FUNDS"
        var funds = when (filter) {
            "ALL_FUNDS" -> all
            "SUSTAINABLE_FUNDS" -> all.filter { it.bool("sustainable") == true }
            "GUIDED_FUNDS" -> all.filter { it.bool("guided") == true }
            "PERFORMANCE_3_MONTHS_FUNDS" -> all.sortedByDescending { it.num("threeMonths") }.take(5)
            "PERFORMANCE_5_YEARS_FUNDS" -> all.sortedByDescending { it.num("fiveYears") }.take(5)
            "LOWEST_FEE_FUNDS" -> all.sortedBy { it.num("fee") }.take(5)
            else -> {
                val category = CATEGORY_FILTERS[filter]
                    ?: throw ApiError(400, "UNKNOWN_FILTER", "Filtret finns inte.", "filter")
                all.filter { fund -> fund.array("categories").any { it.asString == category } }
            }
        }
        if (body.bool("mainOffering") == true) funds = funds.filter { it.bool("mainOffering") == true }
        if (body.bool("guidedFunds") == true) funds = funds.filter { it.bool("guided") == true }
        if (body.bool("sustainableFunds") == true) funds = funds.filter { it.bool("sustainable") == true }
        val types = body.array("fundTypes").map { it.asString }
        if (types.isNotEmpty()) funds = funds.filter { it.str("type") in types }
        val focuses = body.array("focuses").map { it.asString }
        if (focuses.isNotEmpty()) funds = funds.filter { fund -> fund.array("categories").any { FOCUS_NAMES[it.asString] in focuses } }
        val companies = body.array("companies").map { it.asString }
        if (companies.isNotEmpty()) funds = funds.filter { it.str("company") in companies }
        body.objects("ranges").forEach { range ->
            val min = range.str("min")?.toBigDecimalOrNull()
            val max = range.str("max")?.toBigDecimalOrNull()
            if (min != null && max != null && min > max) {
                throw ApiError(400, "INVALID_RANGE", "Det lägsta värdet är högre än det högsta.", "ranges")
            }
            val field = if (range.str("type") == "RISK") "risk" else "fee"
            funds = funds.filter { fund ->
                val value = fund.num(field) ?: return@filter true
                (min == null || value >= min) && (max == null || value <= max)
            }
        }
        return when (body.str("sortProperty")) {
            "NAME_ASC" -> funds.sortedBy { it.str("name") }
            "NAME_DESC" -> funds.sortedByDescending { it.str("name") }
            "THREE_MONTHS_DESC" -> funds.sortedByDescending { it.num("threeMonths") }
            "THREE_MONTHS_ASC" -> funds.sortedBy { it.num("threeMonths") }
            "FIVE_YEARS_ASC" -> funds.sortedBy { it.num("fiveYears") }
            "FEE_DESC" -> funds.sortedByDescending { it.num("fee") }
            "FEE_ASC" -> funds.sortedBy { it.num("fee") }
            "RISK_DESC" -> funds.sortedByDescending { it.num("risk") }
            "RISK_ASC" -> funds.sortedBy { it.num("risk") }
            else -> funds.sortedByDescending { it.num("fiveYears") }
        }
    }

    /** A figure as the bank shows it: two decimals and a decimal comma. */
    fun figure(value: BigDecimal?): String? = value?.setScale(2, java.math.RoundingMode.HALF_UP)?.toPlainString()?.replace('.', ',')

    private fun fundJson(fund: JsonObject): JsonObject = obj(
        "fundId" to fund.str("fundId"),
        "name" to fund.str("name"),
        "isin" to fund.str("isin"),
        "performance" to obj("current" to figure(fund.num("threeMonths")), "previous" to figure(fund.num("fiveYears"))),
        "risk" to obj("riskClass" to fund.int("risk")?.toString()),
        "fee" to obj("feeText" to figure(fund.num("fee"))),
    )
}
