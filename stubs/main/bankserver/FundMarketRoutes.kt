// Stand-in for the bank's back end (not to be had here): the routes of the fund market.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal

/**
 * The fund market (`fundMarket` of fund-market.json: its fund types and funds).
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
 *
 * The older fund trading flow (`feature/savingsinvestments/funds/trading`), the session's links FundAccountOrderBaseinfo
 * and FundAccountOrderValidate:
 * GET  funds/account-orders/baseinfo (session) -> 200 {accounts: [{id, name, accountNumber, balance, currency, type,
 *        isDefault}]}: the profile's transaction accounts, which a buy draws from
 * GET  funds/market/funds/{fundId}/info () -> 200 {fundId, name, companyName, rating: {value}, negativeReturn}: the fund
 *        of the market (by code or ISIN), its return negative when its three months' return is; 404 NO_SUCH_FUND
 * GET  funds/market/funds/{fundId}/trade-info () -> 200 {fee: {purchaseFee, redemptionFee, minimumPurchaseAmount},
 *        charges: {ongoingCharges, remunerationFee, managementFee, analysisCost, otherCosts, transactionCost,
 *        performanceFee}, costAndCharges: {cumulativeCost, cumulative0..2: {amount, amountAfterFees, totalFeesAmount,
 *        totalFeesPercent, provisionAmount, provisionPercent}, firstEffect..thirdEffect: {percent}}, tradeDayBuy,
 *        tradeDaySell, cutOffTime, settlementDaysBuy, settlementDaysSell, daysVisibleOnFundAccount}: the costs of
 *        10 000 kr kept one, three and five years at the fund's yearly fee (two fifths of it the bank's); the charges
 *        are the fund's own (managementFee, analysisCost, remunerationFee) where the market has them, else the whole fee is
 *        the management fee, two fifths of it the bank's; 404 NO_SUCH_FUND
 * POST funds/account-orders/validate (session) {orderType: BUY, fundId, accountId, amount, amountUnit: ABSOLUTE}
 *        -> 200 {orderAmounts: {amount, shares}, totalFundOrderAmountInfo: {amount, amountUnit, numberOfUnits}}: what
 *        the order comes to (the shares at the fund's price); 400 INVALID_AMOUNT (amount) for no positive amount,
 *        400 BELOW_MINIMUM (amount) below the fund's least purchase amount, 400 MISSING_FIELD/INVALID_ACCOUNT
 *        (accountId), 409 INSUFFICIENT_FUNDS (amount) above the account's balance, 404 NO_SUCH_FUND
 * POST funds/account-orders (session) {the same} -> 200 {items: [{name, reference}]}: the order is checked again and
 *        kept in the profile's `fundOrders` (id, reference, orderType, fundId, fundName, accountId, amount,
 *        status REGISTERED, date); a buy's amount is drawn from the account at once (a transaction "Fondköp <fund>")
 * A sale ({orderType: SELL, fundId, accountId: the holding's portfolio, amount, amountUnit: ABSOLUTE (kronor) | SHARE |
 *        PERCENT | ALL}) sells the portfolio's shares of the fund at its price: the holding keeps what is left (none:
 *        it goes) with its acquisition value in proportion, and the portfolio's cash gets the money (and its settlement
 *        account in kronor, where it has one, booked "Sälj <fund>"); 400 INVALID_ACCOUNT (accountId) for no portfolio of the
 *        customer's, 409 NO_HOLDING (accountId) where it holds none of the fund, 409 INSUFFICIENT_HOLDINGS (amount) for
 *        more than it holds
 * A switch ({orderType: REPLACE, fundId, toFundId, accountId: the holding's portfolio, amount, amountUnit as a sale's})
 *        sells the shares as a sale does and buys the fund [toFundId] in the same portfolio for the money (its holding
 *        grows or is added, at the fund's price); a sale's refusals, and 400 SAME_FUND (toFundId) for the fund sold,
 *        409 NOT_BUYABLE (toFundId) for a fund the market does not sell (`buyable` false, which a buy is refused too)
 * GET  funds/info/{page} () -> 200 text/html: the bank's page (investment-strategy, rate-and-duration) that the
 *        negative return warning opens in the browser; 404 NO_SUCH_PAGE
 *
 * The customer's own filters also take focuses (funds of one of them, e.g. Sverige or Globala) and companies.
 *
 * Fund = {fundId, name, isin, performance: {current: 3 months %, previous: 5 years %}, risk: {riskClass},
 *         fee: {feeText}}, the figures as text with a decimal comma
 */
object FundMarketRoutes : Routes {

    private val CATEGORY_FILTERS = mapOf(
        "INDEX_FUNDS" to "INDEX", "GLOBAL_FUNDS" to "GLOBAL", "SWEDEN_FUNDS" to "SWEDEN",
        "NEW_ENERGY_FUNDS" to "NEW_ENERGY", "NEW_TECHNOLOGY_FUNDS" to "NEW_TECHNOLOGY",
        "SMALL_MID_CAP_FUNDS" to "SMALL_MID_CAP", "EASY_SELECT_FUND" to "EASY_SELECT",
    )

    /** The bank's pages the negative return warning links to. */
    private val INFO_PAGES = mapOf(
        "investment-strategy" to "Fondernas placeringsinriktning: varje fond placerar enligt sina fondbestämmelser, som du hittar i fondens faktablad.",
        "rate-and-duration" to "Ränta och löptid: när räntorna stiger sjunker värdet på räntepapper med lång löptid mest.",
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
        router.link("FundAccountOrderBaseinfo", "GET", "funds/account-orders/baseinfo")
        router.link("FundAccountOrderValidate", "POST", "funds/account-orders/validate")
        router.get("funds/account-orders/baseinfo") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
                .filter { it.str("type") == "TRANSACTION" }
                .mapIndexed { index, account ->
                    obj("id" to account.str("id"), "name" to account.str("name"),
                        "accountNumber" to listOfNotNull(account.str("clearingNumber"), account.str("number")).joinToString(", "),
                        "balance" to figure(account.num("balance")), "currency" to (account.str("currency") ?: "SEK"),
                        "type" to account.str("type"), "isDefault" to (index == 0))
                }
            ok(obj("accounts" to accounts))
        }
        router.get("funds/market/funds/{fundId}/info") { req, state ->
            val fund = marketFund(state, req.param("fundId"))
            ok(obj("fundId" to fund.str("fundId"), "name" to fund.str("name"), "companyName" to fund.str("company"),
                "rating" to obj("value" to fund.int("risk")), "negativeReturn" to ((fund.num("threeMonths") ?: BigDecimal.ZERO).signum() < 0)))
        }
        router.get("funds/market/funds/{fundId}/trade-info") { req, state ->
            ok(tradeInfo(marketFund(state, req.param("fundId"))))
        }
        router.post("funds/account-orders/validate") { req, state ->
            val order = checkOrder(req, state)
            ok(obj("orderAmounts" to obj("amount" to figure(order.amount), "shares" to figure(order.shares)),
                "totalFundOrderAmountInfo" to obj("amount" to figure(order.amount), "amountUnit" to "ABSOLUTE", "numberOfUnits" to figure(order.shares))))
        }
        router.post("funds/account-orders") { req, state ->
            val order = checkOrder(req, state)
            val name = order.fund.str("name")
            val sale = order.holding != null
            val toFund = order.toFund
            if (sale) sell(state, order) else state.moveMoney(order.account, null, order.amount, "Fondköp $name")
            if (toFund != null) buyInto(order, toFund)
            val profile = req.requireSession().requireProfile()
            val reference = state.newId("FO").uppercase()
            val kept = obj("id" to state.newId("fund-order"), "reference" to reference, "orderType" to (if (toFund != null) "REPLACE" else if (sale) "SELL" else "BUY"), "toFundId" to toFund?.str("fundId"),
                "fundId" to order.fund.str("fundId"), "fundName" to name, "accountId" to order.account.str("id"),
                "amount" to figure(order.amount), "status" to "REGISTERED", "date" to java.time.LocalDate.now().toString())
            val earlier = profile.array("fundOrders").deepCopy()
            profile.add("fundOrders", com.google.gson.JsonArray().apply { add(kept); addAll(earlier) })
            val what = if (toFund != null) "Byt $name till ${toFund.str("name")}" else "${if (sale) "Sälj" else "Köp"} $name"
            ok(obj("items" to listOf(obj("name" to what, "reference" to reference))))
        }
        router.get("funds/info/{page}") { req, _ ->
            val text = INFO_PAGES[req.param("page")] ?: throw ApiError(404, "NO_SUCH_PAGE", "Sidan finns inte.")
            Response(200, null, "<html><body><p>$text</p></body></html>".toByteArray(), "text/html; charset=utf-8")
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

    /** A fund of the market by its code or ISIN. */
    private fun marketFund(state: BankState, id: String): JsonObject =
        marketFunds(state).firstOrNull { it.str("fundId") == id || it.str("isin") == id }
            ?: throw ApiError(404, "NO_SUCH_FUND", "Fonden finns inte.")

    /** A fund's price per share: what the market's data gives, else 100 kr. */
    private fun price(fund: JsonObject): BigDecimal = fund.num("price") ?: BigDecimal(100)

    private fun tradeInfo(fund: JsonObject): JsonObject {
        val fee = fund.num("fee") ?: BigDecimal.ZERO
        val invested = BigDecimal(10000)
        val years = listOf(1, 3, 5)
        val effects = years.map { n ->
            val after = invested * (BigDecimal.ONE - fee.movePointLeft(2)).pow(n)
            val fees = invested - after
            val provision = fees * BigDecimal("0.4")
            obj("amount" to figure(invested), "amountAfterFees" to figure(after), "totalFeesAmount" to figure(fees),
                "totalFeesPercent" to figure(fees.movePointLeft(2)), "provisionAmount" to figure(provision),
                "provisionPercent" to figure(provision.movePointLeft(2)))
        }
        return obj(
            "fee" to obj("purchaseFee" to "0,00", "redemptionFee" to "0,00", "minimumPurchaseAmount" to (fund.int("minAmount") ?: 100).toString()),
            "charges" to obj("ongoingCharges" to figure(fee), "remunerationFee" to figure(fund.num("remunerationFee") ?: (fee * BigDecimal("0.4"))),
                "managementFee" to figure(fund.num("managementFee") ?: fee), "analysisCost" to figure(fund.num("analysisCost") ?: BigDecimal.ZERO), "otherCosts" to "0,00",
                "transactionCost" to "0,05", "performanceFee" to "0,00"),
            "costAndCharges" to obj("cumulativeCost" to "Ett sparande på 10 000 kr kostar ${effects[0].str("totalFeesAmount")} kr första året.",
                "cumulative0" to effects[0], "cumulative1" to effects[1], "cumulative2" to effects[2],
                "firstEffect" to obj("percent" to effects[0].str("totalFeesPercent")),
                "secondEffect" to obj("percent" to effects[1].str("totalFeesPercent")),
                "thirdEffect" to obj("percent" to effects[2].str("totalFeesPercent"))),
            "tradeDayBuy" to 0, "tradeDaySell" to 0, "cutOffTime" to "15:00", "settlementDaysBuy" to 0,
            "settlementDaysSell" to 2, "daysVisibleOnFundAccount" to 2,
        )
    }

    /** A checked order; a sale names the [holding] its [shares] come from ([account] is then the portfolio). */
    private class CheckedOrder(val fund: JsonObject, val account: JsonObject, val amount: BigDecimal, val shares: BigDecimal,
                               val holding: JsonObject? = null, val toFund: JsonObject? = null)

    /** A buy as the bank accepts it: a known fund and account, an amount from the fund's least to the balance. */
    private fun checkOrder(req: Request, state: BankState): CheckedOrder {
        val profile = req.requireSession().requireProfile()
        if (req.body.str("orderType") == "SELL") return checkSale(req, state)
        if (req.body.str("orderType") == "REPLACE") return checkSwitch(req, state)
        if (req.body.str("orderType") != "BUY") throw ApiError(400, "UNSUPPORTED_ORDER", "Ordern kan inte läggas här.", "orderType")
        val fund = buyable(marketFund(state, req.field("fundId")), "fundId")
        val account = profile.byId("accounts", req.field("accountId"))
            ?.takeIf { it.str("type") == "TRANSACTION" }
            ?: throw ApiError(400, "INVALID_ACCOUNT", "Välj ett av dina konton.", "accountId")
        val amount = req.body.str("amount")?.replace(" ", "")?.replace(',', '.')?.toBigDecimalOrNull()
        if (amount == null || amount.signum() <= 0) throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
        val minimum = BigDecimal(fund.int("minAmount") ?: 100)
        if (amount < minimum) throw ApiError(400, "BELOW_MINIMUM", "Lägsta belopp för fonden är ${minimum.toPlainString()} kr.", "amount")
        if (amount > account.num("balance")!! + (account.num("limit") ?: BigDecimal.ZERO)) {
            throw ApiError(409, "INSUFFICIENT_FUNDS", "Det finns inte tillräckligt med pengar på kontot.", "amount")
        }
        return CheckedOrder(fund, account, amount, amount.divide(price(fund), 4, java.math.RoundingMode.HALF_UP))
    }

    /** A sale as the bank accepts it: the customer's portfolio holding the fund, no more shares than it holds. */
    private fun checkSale(req: Request, state: BankState): CheckedOrder {
        val fund = marketFund(state, req.field("fundId"))
        val portfolio = req.requireSession().customer.byId("portfolios", req.field("accountId"))
            ?: throw ApiError(400, "INVALID_ACCOUNT", "Välj ett av dina konton.", "accountId")
        val holding = portfolio.objects("holdings").firstOrNull { it.str("instrumentId") == fund.str("isin") }
            ?: throw ApiError(409, "NO_HOLDING", "Du äger inga andelar i fonden på kontot.", "accountId")
        val held = holding.num("quantity") ?: BigDecimal.ZERO
        val unit = req.body.str("amountUnit") ?: "ABSOLUTE"
        val given = req.body.str("amount")?.replace(" ", "")?.replace(',', '.')?.toBigDecimalOrNull()
        if (unit != "ALL" && (given == null || given.signum() <= 0)) throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
        val shares = when (unit) {
            "ALL" -> held
            "SHARE" -> given!!
            "PERCENT" -> held * given!!.movePointLeft(2)
            else -> given!!.divide(price(fund), 4, java.math.RoundingMode.HALF_UP)
        }
        if (shares > held) throw ApiError(409, "INSUFFICIENT_HOLDINGS", "Du äger inte så många andelar i fonden.", "amount")
        val amount = (shares * price(fund)).setScale(2, java.math.RoundingMode.HALF_UP)
        return CheckedOrder(fund, portfolio, amount, shares, holding)
    }

    /** A fund the market sells; one closed for purchases ([field] names it) is refused. */
    private fun buyable(fund: JsonObject, field: String): JsonObject =
        if (fund.bool("buyable") == false) throw ApiError(409, "NOT_BUYABLE", "${fund.str("name")} går inte att köpa.", field) else fund

    /** A switch as the bank accepts it: a sale of the portfolio's shares into another fund of the market that it sells. */
    private fun checkSwitch(req: Request, state: BankState): CheckedOrder {
        val sale = checkSale(req, state)
        val to = buyable(marketFund(state, req.field("toFundId")), "toFundId")
        if (to.str("fundId") == sale.fund.str("fundId")) throw ApiError(400, "SAME_FUND", "Välj en annan fond än den du byter från.", "toFundId")
        return CheckedOrder(sale.fund, sale.account, sale.amount, sale.shares, sale.holding, to)
    }

    /** A switch's money leaves the portfolio's cash for shares of [toFund] at its price, in its holding there (added if none). */
    private fun buyInto(order: CheckedOrder, toFund: JsonObject) {
        val portfolio = order.account
        portfolio.addProperty("cash", (portfolio.num("cash") ?: BigDecimal.ZERO) - order.amount)
        val shares = order.amount.divide(price(toFund), 4, java.math.RoundingMode.HALF_UP)
        val holding = portfolio.objects("holdings").firstOrNull { it.str("instrumentId") == toFund.str("isin") }
        if (holding != null) {
            holding.addProperty("quantity", (holding.num("quantity") ?: BigDecimal.ZERO) + shares)
            holding.addProperty("acquisitionValue", (holding.num("acquisitionValue") ?: BigDecimal.ZERO) + order.amount)
        } else {
            portfolio.array("holdings").add(obj("id" to "h-${toFund.str("fundId")}", "instrumentId" to toFund.str("isin"), "name" to toFund.str("name"),
                "instrumentType" to "FUND", "quantity" to shares, "acquisitionValue" to order.amount, "price" to price(toFund)))
        }
    }

    /**
     * The sold shares leave the holding (all of them: the holding goes), which keeps the acquisition value of the shares
     * left; their money is the portfolio's cash and, for a sale, where it has one, the balance of its settlement account in kronor.
     */
    private fun sell(state: BankState, order: CheckedOrder) {
        val holding = order.holding!!
        val held = holding.num("quantity") ?: BigDecimal.ZERO
        val left = held - order.shares
        if (left.signum() <= 0) {
            val rest = com.google.gson.JsonArray().apply { order.account.array("holdings").filter { it !== holding }.forEach { add(it) } }
            order.account.add("holdings", rest)
        } else {
            holding.addProperty("quantity", left)
            holding.num("acquisitionValue")?.let { holding.addProperty("acquisitionValue", (it * left).divide(held, 2, java.math.RoundingMode.HALF_UP)) }
            holding.objOrNull("fundAsset")?.let { fund ->
                fund.addProperty("quantity", left)
                listOf("marketValue", "purchaseValue").mapNotNull { fund.objOrNull(it) }.forEach { value ->
                    value.num("value")?.let { value.addProperty("value", (it * left).divide(held, 2, java.math.RoundingMode.HALF_UP)) }
                }
            }
        }
        order.account.addProperty("cash", (order.account.num("cash") ?: BigDecimal.ZERO) + order.amount)
        order.account.objects("settlements").firstOrNull { it.str("currency") == "SEK" }?.takeIf { order.toFund == null }
            ?.let { state.book(it, order.amount, "Sälj ${order.fund.str("name")}", java.time.LocalDate.now()) }
    }

    /** A figure as the bank shows it: two decimals, a decimal comma and thousands set apart by a space. */
    fun figure(value: BigDecimal?): String? =
        value?.let { String.format(java.util.Locale.forLanguageTag("sv-SE"), "%,.2f", it).replace('\u00A0', ' ') }

    private fun fundJson(fund: JsonObject): JsonObject = obj(
        "fundId" to fund.str("fundId"),
        "name" to fund.str("name"),
        "isin" to fund.str("isin"),
        "performance" to obj("current" to figure(fund.num("threeMonths")), "previous" to figure(fund.num("fiveYears"))),
        "risk" to obj("riskClass" to fund.int("risk")?.toString()),
        "fee" to obj("feeText" to figure(fund.num("fee"))),
    )
}
