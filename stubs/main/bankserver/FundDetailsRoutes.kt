// Stand-in for the bank's back end (not to be had here): the routes of fund details, fund trading and IPOs.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The fund page's funds (`fundDetails` of fund-details.json, one a fund code) and the customer's favourite lists
 * (`favoriteLists` of the customer).
 *
 * GET    funds/v1/funds/{id}                               () -> 200 FundDetail, by fund code or ISIN (a fund of the
 *                                                              market with no entry here: what the market knows of it);
 *                                                              404 NO_SUCH_FUND for a fund the market does not hold
 * GET    favorites/v1/lists                                (session) -> 200 {lists: [{id, name, instruments: [{id, market}]}]}
 * POST   favorites/v1/lists/{listId}/instruments           (session) {instrumentId} -> 200 the list, the instrument on it;
 *                                                              409 MAX_INSTRUMENTS when the list holds [MAX_INSTRUMENTS]
 * DELETE favorites/v1/lists/{listId}/instruments/{id}      (session) -> 200 the list, the instrument off it
 *        both: 404 NO_SUCH_LIST (no list of that id of the customer)
 *
 * Initial public offerings (`ipoOfferings` of fund-details.json, `status` OPEN or CLOSED) and the customer's orders in them
 * (`ipoOrders` of the customer); the accounts that pay are the profile's accounts of type INVESTMENT.
 *
 * GET    ipo/v1/offerings/current          () -> 200 the open offering; 404 NO_OPEN_OFFERING
 * GET    ipo/v1/offerings/{id}             () -> 200 Offering; 404 NO_SUCH_OFFERING
 * GET    investment/v1/accounts            (session, profile) -> 200 {accounts: [{id, name, type, liquidityAmounts}]}
 * GET    ipo/v1/estimation?offeringId|orderId (session, profile) -> 200 {targetMarket, orderAccount: {estimations: [{amount,
 *                                          quantity}]} (what each account's money buys), orderConditions: {isApprovable,
 *                                          errors: [{title, message, entryType}]}}: not approvable when the offering is
 *                                          closed (OFFER_CLOSED) or the customer has no investment account (NO_ACCOUNT)
 * POST   ipo/v1/orders/validation          (session, profile) {offeringId | orderId, investmentAccountId,
 *                                          accountCurrencyCode, quantity} -> 200 {offering, order: {quantity}, account,
 *                                          accountCurrencyCode, orderAmount, orderConditions}; refusals see [checkOrder]
 * POST   ipo/v1/orders                     (session, profile) same body -> 200 the order, kept in `ipoOrders`
 * PUT    ipo/v1/orders/{id}                (session, profile) same body -> 200 the order, changed
 * GET    ipo/v1/orders/{id}                (session) -> 200 {order, offering}; 404 NO_SUCH_ORDER
 * DELETE ipo/v1/orders/{id}                (session) -> 204, the order gone; 409 OFFER_CLOSED
 */
object FundDetailsRoutes : Routes {
    const val MAX_INSTRUMENTS = SavingsPortfolioRoutes.MAX_FAVORITES

    override fun register(router: Router) {
        registerIpo(router)
        router.get("funds/v1/funds/{id}") { req, state -> ok(fund(state, req.param("id"))) }

        router.get("favorites/v1/lists") { req, _ -> ok(obj("lists" to lists(req.requireSession().customer))) }
        router.post("favorites/v1/lists/{listId}/instruments") { req, _ ->
            val list = list(req)
            val instrumentId = req.field("instrumentId")
            val ids = list.array("instruments")
            if (ids.none { it.asJsonObject.str("id") == instrumentId }) {
                if (ids.size() >= MAX_INSTRUMENTS) {
                    throw ApiError(409, "MAX_INSTRUMENTS", "Listan har redan $MAX_INSTRUMENTS innehav.")
                }
                ids.add(obj("id" to instrumentId))
            }
            ok(list)
        }
        router.delete("favorites/v1/lists/{listId}/instruments/{id}") { req, _ ->
            val list = list(req)
            val kept = JsonArray().apply { list.array("instruments").filter { it.asJsonObject.str("id") != req.param("id") }.forEach { add(it) } }
            list.add("instruments", kept)
            ok(list)
        }
    }

    private fun registerIpo(router: Router) {
        router.get("ipo/v1/offerings/current") { _, state ->
            ok(state.data.objects("ipoOfferings").firstOrNull { it.str("status") == "OPEN" }?.let(::offeringBody)
                ?: throw ApiError(404, "NO_OPEN_OFFERING", "Det finns ingen öppen nyemission just nu."))
        }
        router.get("ipo/v1/offerings/{id}") { req, state -> ok(offeringBody(offering(state, req.param("id")))) }
        router.get("investment/v1/accounts") { req, _ ->
            ok(obj("accounts" to investmentAccounts(req).map(::accountBody)))
        }
        router.get("ipo/v1/estimation") { req, state ->
            val offering = req.query["orderId"]?.let { offering(state, order(req, it).str("offeringId")!!) }
                ?: req.query["offeringId"]?.let { offering(state, it) }
                ?: state.data.objects("ipoOfferings").first { it.str("status") == "OPEN" }
            val errors = buildList {
                if (offering.str("status") != "OPEN") add(obj("title" to "Anmälningstiden är slut", "message" to "Det går inte längre att anmäla sig till erbjudandet.", "entryType" to "OFFER_CLOSED"))
                if (investmentAccounts(req).isEmpty()) add(obj("title" to "Inget investeringskonto", "message" to "Du behöver ett investeringssparkonto eller en depå för att anmäla dig.", "entryType" to "NO_ACCOUNT"))
            }
            val price = offering.objOrNull("price")!!.num("amount")!!
            val estimations = investmentAccounts(req).map {
                val balance = it.num("balance") ?: BigDecimal.ZERO
                obj("amount" to amount(balance, it.str("currency")), "quantity" to balance.divide(price, 0, RoundingMode.DOWN))
            }
            ok(obj(
                "targetMarket" to offering.array("targetMarket"), "orderAccount" to obj("estimations" to estimations),
                "orderConditions" to obj("isApprovable" to errors.isEmpty(), "errors" to errors),
            ))
        }
        router.post("ipo/v1/orders/validation") { req, state ->
            val (offering, account, quantity) = checkOrder(req, state)
            ok(obj(
                "offering" to offeringBody(offering), "order" to obj("quantity" to quantity), "account" to accountBody(account),
                "accountCurrencyCode" to account.str("currency"), "orderAmount" to amount(orderAmount(offering, quantity), account.str("currency")),
                "orderConditions" to obj("isApprovable" to true, "errors" to emptyList<Any>()),
            ))
        }
        router.post("ipo/v1/orders") { req, state ->
            val (offering, account, quantity) = checkOrder(req, state)
            val order = obj("id" to "ipo-order-${System.nanoTime()}", "offeringId" to offering.str("id"), "status" to "REGISTERED")
            orders(req).add(order)
            ok(orderBody(fill(order, offering, account, quantity), offering, req))
        }
        router.put("ipo/v1/orders/{id}") { req, state ->
            val order = order(req, req.param("id"))
            val (offering, account, quantity) = checkOrder(req, state, order.str("offeringId"))
            ok(orderBody(fill(order, offering, account, quantity), offering, req))
        }
        router.get("ipo/v1/orders/{id}") { req, state ->
            val order = order(req, req.param("id"))
            val offering = offering(state, order.str("offeringId")!!)
            ok(obj("order" to orderBody(order, offering, req), "offering" to offeringBody(offering)))
        }
        router.delete("ipo/v1/orders/{id}") { req, state ->
            val order = order(req, req.param("id"))
            if (offering(state, order.str("offeringId")!!).str("status") != "OPEN") throw closed()
            val kept = JsonArray().apply { orders(req).filter { it.asJsonObject.str("id") != order.str("id") }.forEach { add(it) } }
            req.requireSession().customer.add("ipoOrders", kept)
            noContent()
        }
    }

    /**
     * The checks of an order: the offering open (409 OFFER_CLOSED), the account an investment account of the profile
     * (400 investmentAccountId NO_SUCH_ACCOUNT, 400 NO_ACCOUNT when the customer has none), the account's currency
     * (400 accountCurrencyCode WRONG_CURRENCY), the quantity within the offering's minimum and maximum and a multiple of
     * its step (400 quantity OUT_OF_LIMITS / WRONG_STEP), and the account's money covering price x quantity
     * (400 quantity INSUFFICIENT_FUNDS).
     */
    private fun checkOrder(req: Request, state: BankState, orderOffering: String? = null): Triple<JsonObject, JsonObject, Long> {
        val offering = offering(state, orderOffering ?: req.body.str("offeringId")
            ?: state.data.objects("ipoOfferings").firstOrNull { it.str("status") == "OPEN" }?.str("id")
            ?: throw ApiError(404, "NO_OPEN_OFFERING", "Det finns ingen öppen nyemission just nu."))
        if (offering.str("status") != "OPEN") throw closed()
        val accounts = investmentAccounts(req)
        if (accounts.isEmpty()) throw ApiError(400, "NO_ACCOUNT", "Du behöver ett investeringskonto för att anmäla dig.")
        val account = accounts.firstOrNull { it.str("id") == req.field("investmentAccountId") }
            ?: throw ApiError(400, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "investmentAccountId")
        if (req.body.str("accountCurrencyCode") != account.str("currency")) {
            throw ApiError(400, "WRONG_CURRENCY", "Kontot har ingen likvid i den valutan.", "accountCurrencyCode")
        }
        val quantity = req.body.num("quantity")?.toLong() ?: throw ApiError(400, "MISSING_FIELD", "Ange antal.", "quantity")
        val min = offering.num("minimumQuantity")!!.toLong()
        val max = offering.num("maximumQuantity")!!.toLong()
        val step = offering.num("quantityStep")?.toLong() ?: 1
        if (quantity < min || quantity > max) {
            throw ApiError(400, "OUT_OF_LIMITS", "Antalet måste vara mellan $min och $max.", "quantity")
        }
        if ((quantity - min) % step != 0L) throw ApiError(400, "WRONG_STEP", "Antalet ska anges i steg om $step.", "quantity")
        if (orderAmount(offering, quantity) > (account.num("balance") ?: BigDecimal.ZERO)) {
            throw ApiError(400, "INSUFFICIENT_FUNDS", "Det finns inte tillräckligt med pengar på kontot.", "quantity")
        }
        return Triple(offering, account, quantity)
    }

    private fun closed() = ApiError(409, "OFFER_CLOSED", "Anmälningstiden för erbjudandet är slut.")

    private fun offering(state: BankState, id: String): JsonObject =
        state.data.objects("ipoOfferings").firstOrNull { it.str("id") == id }
            ?: throw ApiError(404, "NO_SUCH_OFFERING", "Erbjudandet finns inte.")

    private fun investmentAccounts(req: Request): List<JsonObject> =
        req.requireSession().requireProfile().objects("accounts").filter { it.str("type") == "INVESTMENT" }

    private fun orders(req: Request): JsonArray = req.requireSession().customer.let {
        if (!it.has("ipoOrders")) it.add("ipoOrders", JsonArray())
        it.getAsJsonArray("ipoOrders")
    }

    private fun order(req: Request, id: String): JsonObject =
        orders(req).map { it.asJsonObject }.firstOrNull { it.str("id") == id }
            ?: throw ApiError(404, "NO_SUCH_ORDER", "Anmälan finns inte.")

    private fun orderAmount(offering: JsonObject, quantity: Long): BigDecimal =
        offering.objOrNull("price")!!.num("amount")!!.multiply(BigDecimal.valueOf(quantity))

    private fun fill(order: JsonObject, offering: JsonObject, account: JsonObject, quantity: Long): JsonObject = order.apply {
        addProperty("quantity", quantity)
        addProperty("accountId", account.str("id"))
        addProperty("amount", orderAmount(offering, quantity))
        addProperty("currency", account.str("currency"))
    }

    private fun orderBody(order: JsonObject, offering: JsonObject, req: Request): JsonObject {
        val account = investmentAccounts(req).firstOrNull { it.str("id") == order.str("accountId") }
        return obj(
            "id" to order.str("id"), "status" to order.str("status"), "quantity" to order.num("quantity"),
            "applicationText" to "Anmälan om ${order.num("quantity")} aktier i ${offering.objOrNull("instrument")!!.str("name")}",
            "orderAmount" to amount(order.num("amount") ?: BigDecimal.ZERO, order.str("currency")),
            "account" to account?.let(::accountBody), "offering" to offeringBody(offering),
        )
    }

    private fun offeringBody(offering: JsonObject): JsonObject = offering.without("status", "targetMarket", "price").apply {
        val price = offering.objOrNull("price")!!
        add("price", obj("amount" to amount(price.num("amount")!!, price.str("currency"))))
        add("subscriptionPrice", obj("minPrice" to amount(price.num("amount")!!, price.str("currency")), "maxPrice" to amount(price.num("amount")!!, price.str("currency"))))
    }

    private fun accountBody(account: JsonObject): JsonObject = obj(
        "id" to account.str("id"), "name" to account.str("name"), "type" to account.str("portfolioType"),
        "liquidityAmounts" to listOf(amount(account.num("balance") ?: BigDecimal.ZERO, account.str("currency"))),
    )

    private fun amount(value: BigDecimal, currency: String?): JsonObject {
        val formatted = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.forLanguageTag("sv-SE"))).format(value.setScale(2, RoundingMode.HALF_UP))
            .replace('\u00a0', ' ').replace('\u202f', ' ')
        return obj("value" to value, "currency" to currency, "formattedAmount" to formatted, "formattedWithCurrency" to "$formatted $currency")
    }

    /** The fund [id] (fund code or ISIN) of the fund market. */
    fun fund(state: BankState, id: String): JsonObject =
        state.data.objects("fundDetails").firstOrNull { it.str("fundCode") == id || it.str("isin") == id }
            ?.without("id")
            ?: FundMarketRoutes.marketFunds(state).firstOrNull { it.str("fundId") == id || it.str("isin") == id }?.let(::marketDetail)
            ?: throw ApiError(404, "NO_SUCH_FUND", "Fonden finns inte.")

    /** A fund of the market without a page of its own in `fundDetails`: what the market knows of it. */
    private fun marketDetail(f: JsonObject): JsonObject = obj(
        "fundCode" to f.str("fundId"), "isin" to f.str("isin"), "name" to f.str("name"), "fundCompany" to f.str("company"),
        "canBuy" to true, "canSell" to true, "navPrice" to f.num("price"), "currency" to "SEK", "risk" to f.int("risk"),
        "history" to listOf(obj("period" to "3 mån", "change" to f.num("threeMonths")), obj("period" to "5 år", "change" to f.num("fiveYears"))),
        "fees" to obj("totalFee" to f.num("fee")), "tradingInfo" to obj("minimumBuyAmount" to f.int("minAmount")?.toString()),
    )

    private fun lists(customer: JsonObject): JsonArray {
        if (!customer.has("favoriteLists")) customer.add("favoriteLists", JsonArray())
        return customer.getAsJsonArray("favoriteLists")
    }

    private fun list(req: Request): JsonObject =
        req.requireSession().customer.byId("favoriteLists", req.param("listId"))
            ?: throw ApiError(404, "NO_SUCH_LIST", "Listan finns inte.")
}
