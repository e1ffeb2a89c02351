// Stand-in for the bank's back end (not to be had here): the routes of securities (market data and the alerts on them).
package bankserver

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate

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
 * GET securities/alerts/prerequisites (session) -> 200 {priceAlertsSubscribed, equityAnalysisSubscribed, realTimePrices,
 *        blocked, blockedMessage}: what the customer has of what alerts need (`securityAlerts`; none turned on without)
 * GET securities/instruments/{id}/price-alerts (session) -> 200 {alerts: [{id, name, conditionType, targetPrice:
 *        {value, currency}, validUntil}]}: the customer's price alerts on the security (`priceAlerts`)
 * POST securities/instruments/{id}/price-alerts {conditionType: GREATER_THAN_OR_EQUAL|LESS_THAN_OR_EQUAL, targetPrice}
 *        (session) -> 201 {alerts}: the alert is kept, valid three months; 409 ALERTS_NOT_ACTIVE where the customer
 *        has price alerts off or blocked, 400 (field targetPrice) for a limit that is missing or not above 0, or one
 *        on the wrong side of the last price (a rise to a limit above it, a fall to one below it)
 * DELETE securities/instruments/{id}/price-alerts/{alertId} (session) -> 200 {alerts}; 404 for an alert not the customer's
 * GET securities/instruments/{id}/analysis-alert (session) -> 200 {isActive}: whether the customer is told of a new
 *        equity analysis of the security (`analysisAlerts`, the securities' ids); 404 ANALYSIS_NOT_AVAILABLE where the
 *        bank has no analysis of it (`equityAnalysis` not true)
 * PUT securities/instruments/{id}/analysis-alert {isActive} (session) -> 200 {isActive}: kept; 409 where the customer
 *        has analysis alerts off; 404 as above
 * GET securities/corporate-actions (session) -> 200 {corporateActions: [{id, referenceId, title, eventType,
 *        electionStatus, startDate, endDate, deadline, instrument: {name, countryCode}, account: {accountName,
 *        accountNumber}}]}: the corporate actions on the customer's holdings that ask for an answer (`corporateActions`)
 * GET securities/news/entitlements (session) -> 200 {languages: [{code, isSelected}], newsSources: [{id, isSelected}]}: the
 *        news languages and sources of the customer's market data agreement, each chosen or not (`newsEntitlements`);
 *        403 NO_MARKET_DATA_AGREEMENT for a customer without one
 * GET securities/news?languages=sv,en&sources=id,... -> 200 {news: [{id, headline, source, publishedDate, url}], analyses:
 *        [{id, title}]}: the bank's latest news (`news`, newest first) in those languages from those sources (all where
 *        none are named), the day's analyses (`newsAnalyses`); 400 UNKNOWN_NEWS_FILTER for a language or source the bank
 *        has no news of
 * GET securities/news/{id} -> 200 {id, title, body, source, publishedDate}: one news item of the bank's `news` (its
 *        headline as title) or the calendar's article on the coming market events (`financialCalendar` of FinancialCalendarRoutes); 404
 *        NEWS_NOT_FOUND for another id
 * POST securities/news/analyses/{id}/read (session) -> 204: the analysis is kept as read (`readAnalyses` of the customer)
 * PUT securities/news/entitlements {languages: [code], newsSources: [id], newsMode: LATEST|FAVORITES} (session) -> 200 the
 *        entitlements as kept: those languages and sources chosen, the others not, and the news mode; 403 as above,
 *        400 UNKNOWN_NEWS_FILTER for a language or source not of the customer's agreement, 400 NO_NEWS_LANGUAGE or
 *        NO_NEWS_SOURCE where none is chosen, 400 BAD_NEWS_MODE for another mode
 * GET securities/instruments/{id}/equity-analysis -> 200 {recommendation, targetPrice, currency, created, published, bullets,
 *        researchSections: [{title, text}], disclaimerUrl}: the bank's analysis of a share (`analysis` of an analysed
 *        security, its `recommendation`); 404 NO_EQUITY_ANALYSIS for a security the bank has not analysed, 404 as above
 * GET securities/instruments/{id}/trades -> 200 {trades: [{price, quantity, buyer, seller, time}]}: the day's trades on the
 *        security (`trades`); 404 as above
 * GET securities/instruments/{id}/quote -> 200 {quote: {lastPrice, changePercent, currency, tradeState, volumeWeightedAveragePrice, turnover,
 *        volume}, orderBook: {bids, asks: [{price, quantity}]}, securityTrades: {trades: [{price, quantity, buyer, seller,
 *        time}]}, specialConditions}: the security's quote with its order book and the day's trades (`tradeState`,
 *        `orderBook`, `trades`); 404 as above
 * POST securities/trading/estimation {instrumentId, side: BUY|SELL, accountNumber?} (session) -> 200 {security: {id, name,
 *        currency: {code}}, orderAccount, accounts: [{accountNumber, name, currency}], allowedOrderInstructions: {types},
 *        tradingConditions: {tickSizeTable: {tickSizes}}, currencyAccountEstimations: [{accountNumber, currency,
 *        availableAmount: {value, currency, formattedAmount}, maxQuantity}], holdings: [{accountNumber, quantity,
 *        blockedQuantity}], validDates, orderError}: what an order may be: the customer's investment accounts that may hold shares
 *        (`portfolios` of type ISK, ENDOWMENT or DEPOT) and may buy or sell (`permissions`, where the bank keeps them),
 *        the one asked for or else the first; the money available is the account's `cash` (ESigningRoutes' data); where no
 *        account may, orderError BUYER_HAS_NO_SUITABLE_ACCOUNT_ERROR or
 *        SELLER_HAS_NO_SUITABLE_ACCOUNT_ERROR; the days the order may be valid until (today and the weekdays of the
 *        next 30 days); 404 as above
 * GET securities/trading/tsl-agreement (session) -> 200 {approved, approvedDate, termsUrl}: whether the customer has
 *        approved the agreement on stop loss orders (`tslAgreement` of the customer) and where its terms are
 *        (`tslAgreementTerms`, data `parts/securities.json`)
 * POST securities/trading/tsl-agreement {approved: true} (session) -> 200 as the GET: the approval is kept; 400 NOT_APPROVED
 *        for another body
 * POST securities/trading/orders/validation {instrumentId, side, accountNumber, orderInstructionType: LIMIT|MARKET_PRICE|
 *        DOWNWARD_LIMIT|DOWNWARD_MARKET|UPWARD_LIMIT|UPWARD_MARKET, quantity, price, triggerPrice, validUntil} (session) ->
 *        200 {order: {accountNumber, accountName, side, details: {instrument: {name, isin}, quantity, instructionType,
 *        price, triggerPrice, validUntil}, costAndFees: {totalAmount, feeAmount}}}: the order as it would be placed, its
 *        amount at the limit (or the last price, for a stop loss at the market's price its trigger price) with the
 *        courtage (0,25 %, at least 39 kr); for a stop loss (the estimation's allowedOrderInstructions offer them all)
 *        403 TSL_AGREEMENT_REQUIRED where the customer has not approved the agreement, 400 (field triggerPrice) for no
 *        trigger price above 0 or one the last price has already reached (a fall to a trigger at or above it, a rise to
 *        one at or below it);
 *        400 (field quantity) for no quantity, a purchase costing more than the money available, a sale of more than
 *        is held and not blocked; 400 (field price) for a limit order without a price above 0 or one off the
 *        security's tick sizes; 400 (field validUntil) for a validity not among the estimation's validDates (none
 *        given: today); 403 ACCOUNT_NOT_ALLOWED for an account that may not buy or sell it; 404 as above
 * POST securities/trading/orders (the same body, session) -> 200 {order: the checked order with its orderId}: places it,
 *        refusing as the check does; the order is kept in the account's `orders` (the portfolio's order list, HoldingAccountRoutes),
 *        a purchase draws its total from the account's `cash`, a sale reserves its shares (no longer free to sell)
 * GET securities/market/overview (session) -> 200 {indices, winners, losers, turnover, analyses: [{securityId, displayName,
 *        displayNameShort, instrumentType, isin, amountCurrencyCode, quote: {lastPrice, changeOneDay, changeOneDayPct,
 *        dayHighPrice, dayLowPrice, turnover, currency}}], listLinks}: the market of the bank's market data (`securities`):
 *        its indices; its shares that rose today, most first, that fell, most first, and by turnover, most first (five
 *        each); in `analyses` those it has an equity analysis of (`equityAnalysis`); its newsletter's ingress
 *        (`newsLetterText`, none without a `newsLetter`); the lists it links to (`FUND`, the funds); 403 MARKET_DATA_CLASSIFICATION_REQUIRED where the profile's
 *        market data classification (SubscriptionManagerRoutes' `marketDataClassification`) is UNCATEGORISED
 * GET securities/market/newsletter (session) -> 200 {title, ingress, body, published, analysts: [{name, title, imageUrl}]}:
 *        the bank's market newsletter (`newsLetter`); 404 NEWSLETTER_NOT_FOUND where it has none
 * GET securities/market/country-lists (session) -> 200 {countries: [{name, countryLists: [{id, name}]}]}: the bank's lists of
 *        shares of a country's marketplaces (`marketLists`, by `country`)
 * GET securities/market/lists/{type}?listId=&sortOrder=field:asc|desc&limit=&recommendations=BUY,HOLD (session) -> 200 {name,
 *        total, items: [rows as the overview's, whose quote also has changeYearToDatePct, dividendYield]}: a full market list
 *        of the bank's market data: INDICES its indices; COUNTRY_LIST the shares of a list of `marketLists` (the first where
 *        none is named; 404 MARKET_LIST_NOT_FOUND for another id); ANALYSIS the shares it has an equity analysis of, of
 *        those recommendations where named; ETFS, COMMODITIES, FOREX, FIXED_INCOME, RIGHTS, WARRANTS, CERTIFICATES its
 *        instruments of that kind (none here); sorted by changeOneDayPct, turnover, changeYearToDatePct (against the last
 *        close of last year, `yearStartPrice`), dividendYield (the last dividend, `dividendPerShare`, of the last price) or
 *        name, those without the figure last; the first `limit` (20); 400 UNKNOWN_MARKET_LIST for another type, 400
 *        BAD_SORT_ORDER for another order; 403 as the overview
 * GET securities/market/lists/{type}/filters (session) -> 200 [{type, label, count}]: the recommendations of the ANALYSIS
 *        list with how many shares have each (none for the other lists)
 * GET securities/services (session) -> 200 {services: [{id, name, description, active, debitAccountId, offering: {id, price,
 *        accountOptional, termsUrl, debitAccounts: [{accountNumber, name}]}}]}: the customer's extra securities services
 *        (`extraServices` on the customer, data `parts/securities.json`), those active and those the bank offers; the fee is drawn
 *        from one of the profile's transaction accounts in kronor
 * POST securities/services/orders {serviceOfferingIdAndDebitAccountIds: [{serviceOfferingId, debitAccountId}]} (session) ->
 *        200 {services} as kept: each service ordered is active, its fee drawn from the account named; 400 MISSING_FIELD for
 *        no offering, 404 NO_SUCH_OFFERING for one not of the customer's services, 409 SERVICE_ALREADY_ACTIVE for a service
 *        the customer has, 400 (field debitAccountId) for no account where the offering needs one or an account the fee
 *        may not be drawn from; nothing is kept where one is refused
 * GET securities/options?underlyingId=&strikeDate= (session) -> 200 {underlyings: [{securityId, name}], underlying: {securityId,
 *        name, shortName, instrumentType, lastPrice, changeOneDay, changeOneDayPct, dayHighPrice, dayLowPrice, currency},
 *        strikeDates, strikeDate, calls, puts: [{securityId, name, shortName, instrumentType: OPTION, strikePrice,
 *        expirationDate, buyPrice, sellPrice, buyQuantity, sellQuantity, lastPrice, currency}], futures: []}: the bank's
 *        options (`options`, data `parts/securities.json`) of an underlying (the first the bank has options on without one), of the
 *        strike date given or of all its dates; the overview links to them (listLinks OPTION) where the bank has options;
 *        404 NO_OPTIONS for an underlying without options, 400 UNKNOWN_STRIKE_DATE for a date none of its options has
 */
object SecuritiesRoutes : Routes {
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

        registerAlerts(router)

        router.get("securities/corporate-actions") { req, _ ->
            ok(obj("corporateActions" to req.requireSession().customer.objects("corporateActions")))
        }

        registerNews(router)
        registerTrading(router)
        registerServices(router)

        router.get("securities/market/overview") { req, state ->
            val classification = req.requireSession().requireProfile().objOrNull("marketDataClassification")
            if (classification?.str("categoryType") == "UNCATEGORISED") {
                throw ApiError(403, "MARKET_DATA_CLASSIFICATION_REQUIRED", "Du behöver klassas för marknadsdata innan du kan se marknaden.")
            }
            val securities = state.data.objects("securities")
            val rows = securities.map { row(state, it) }
            val shares = rows.filter { it.str("instrumentType") == "EQUITY" }
            val change: (com.google.gson.JsonObject) -> BigDecimal? = { it.objOrNull("quote")?.num("changeOneDayPct") }
            ok(
                obj(
                    "indices" to rows.filter { it.str("instrumentType") == "INDEX" },
                    "winners" to shares.filter { (change(it)?.signum() ?: 0) > 0 }.sortedByDescending(change).take(5),
                    "losers" to shares.filter { (change(it)?.signum() ?: 0) < 0 }.sortedBy(change).take(5),
                    "turnover" to shares.sortedByDescending { it.objOrNull("quote")?.num("turnover") }.take(5),
                    "analyses" to rows.filterIndexed { index, _ -> securities[index].bool("equityAnalysis") == true },
                    "newsLetterText" to state.data.objOrNull("newsLetter")?.str("ingress"),
                    "listLinks" to listOf("EQUITY", "INDEX", "FUND") + listOfNotNull("OPTION".takeIf { state.data.objects("options").isNotEmpty() })
                )
            )
        }

        router.get("securities/market/newsletter") { req, state ->
            req.requireSession()
            ok(state.data.objOrNull("newsLetter") ?: throw ApiError(404, "NEWSLETTER_NOT_FOUND", "Det finns inget nyhetsbrev just nu."))
        }

        registerMarketLists(router)
        registerOptions(router)
        registerSecurityPage(router)
        registerOptionTrading(router)
    }

    private val listKinds = mapOf(
        "ETFS" to "EXCHANGE_TRADED_FUND", "COMMODITIES" to "COMMODITY", "FOREX" to "FOREX", "FIXED_INCOME" to "FIXED_INCOME",
        "RIGHTS" to "RIGHT", "WARRANTS" to "WARRANT", "CERTIFICATES" to "CERTIFICATES", "INDICES" to "INDEX"
    )
    private val recommendationLabels = mapOf("BUY" to "Köp", "HOLD" to "Behåll", "SELL" to "Sälj")

    private fun registerMarketLists(router: Router) {
        router.get("securities/market/country-lists") { req, state ->
            req.requireSession()
            val countries = state.data.objects("marketLists").groupBy { it.str("country") }.map { (country, lists) ->
                obj("name" to country, "countryLists" to lists.map { obj("id" to it.str("id"), "name" to it.str("name")) })
            }
            ok(obj("countries" to countries))
        }

        router.get("securities/market/lists/{type}/filters") { req, state ->
            req.requireSession()
            val analysed = state.data.objects("securities").filter { it.bool("equityAnalysis") == true }
            ok(if (req.param("type") != "ANALYSIS") emptyList<Any>() else recommendationLabels.mapNotNull { (type, label) ->
                analysed.count { it.str("recommendation") == type }.takeIf { it > 0 }?.let { obj("type" to type, "label" to label, "count" to it) }
            })
        }

        router.get("securities/market/lists/{type}") { req, state ->
            val classification = req.requireSession().requireProfile().objOrNull("marketDataClassification")
            if (classification?.str("categoryType") == "UNCATEGORISED") {
                throw ApiError(403, "MARKET_DATA_CLASSIFICATION_REQUIRED", "Du behöver klassas för marknadsdata innan du kan se marknaden.")
            }
            val securities = state.data.objects("securities")
            val type = req.param("type")
            val (name, chosen) = when (type) {
                "COUNTRY_LIST" -> {
                    val lists = state.data.objects("marketLists")
                    val list = req.query["listId"]?.let { id -> lists.firstOrNull { it.str("id") == id } ?: throw ApiError(404, "MARKET_LIST_NOT_FOUND", "Vi hittar inte listan.") }
                        ?: lists.firstOrNull() ?: throw ApiError(404, "MARKET_LIST_NOT_FOUND", "Vi hittar inte listan.")
                    val ids = list.array("securities").map { it.asString }
                    list.str("name") to securities.filter { it.str("id") in ids }
                }
                "ANALYSIS" -> {
                    val wanted = req.query["recommendations"]?.split(',')?.filter { it.isNotEmpty() }.orEmpty()
                    null to securities.filter { it.bool("equityAnalysis") == true && (wanted.isEmpty() || it.str("recommendation") in wanted) }
                }
                in listKinds -> null to securities.filter { it.str("instrumentType") == listKinds[type] }
                else -> throw ApiError(400, "UNKNOWN_MARKET_LIST", "Listan finns inte.")
            }
            val (field, direction) = (req.query["sortOrder"] ?: "changeOneDayPct:desc").split(':').let { it[0] to it.getOrNull(1) }
            if (field !in setOf("changeOneDayPct", "turnover", "changeYearToDatePct", "dividendYield", "name") || direction !in setOf("asc", "desc")) {
                throw ApiError(400, "BAD_SORT_ORDER", "Listan kan inte sorteras så.")
            }
            val rows = chosen.map { row(state, it) }
            val sorted = if (field == "name") {
                rows.sortedBy { it.str("displayName") }.let { if (direction == "desc") it.reversed() else it }
            } else {
                val (priced, unpriced) = rows.partition { it.objOrNull("quote")?.num(field) != null }
                val byFigure = priced.sortedBy { it.objOrNull("quote")!!.num(field) }
                (if (direction == "desc") byFigure.reversed() else byFigure) + unpriced
            }
            val limit = req.query["limit"]?.toIntOrNull() ?: 20
            ok(obj("name" to name, "total" to sorted.size, "items" to sorted.take(limit)))
        }
    }

    /** A security as the market's lists show it: its names and kind, its quote with the day's change, turnover, this year's change and dividend yield. */
    internal fun row(state: BankState, security: com.google.gson.JsonObject): com.google.gson.JsonObject {
        val quote = quote(state, security).apply {
            add("turnover", tree(security.num("turnover")))
            addProperty("currency", security.str("currency"))
            val last = lastPrice(state, security)
            val yearStart = security.num("yearStartPrice")
            if (last != null && yearStart != null && yearStart.signum() != 0) {
                add("changeYearToDatePct", tree(last.subtract(yearStart).multiply(100.toBigDecimal()).divide(yearStart, 2, RoundingMode.HALF_UP)))
            }
            val dividend = security.num("dividendPerShare")
            if (last != null && dividend != null && last.signum() != 0) {
                add("dividendYield", tree(dividend.multiply(100.toBigDecimal()).divide(last, 2, RoundingMode.HALF_UP)))
            }
        }
        return obj(
            "securityId" to security.str("id"), "displayName" to security.str("name"),
            "displayNameShort" to security.str("shortName"), "instrumentType" to security.str("instrumentType"),
            "isin" to security.str("isin"), "amountCurrencyCode" to security.str("currency"), "quote" to quote
        )
    }

    private fun registerTrading(router: Router) {
        router.get("securities/instruments/{id}/quote") { req, state ->
            val security = security(state, req.param("id"))
            val quote = quote(state, security)
            ok(
                obj(
                    "quote" to obj(
                        "lastPrice" to quote.num("lastPrice"), "changePercent" to quote.num("changeOneDayPct"), "currency" to security.str("currency"),
                        "tradeState" to security.str("tradeState"), "volumeWeightedAveragePrice" to security.num("volumeWeightedAveragePrice"),
                        "turnover" to security.num("turnover"), "volume" to security.num("volume")
                    ),
                    "orderBook" to (security.objOrNull("orderBook") ?: obj()),
                    "securityTrades" to obj("trades" to security.objects("trades")),
                    "specialConditions" to security.array("specialConditions")
                )
            )
        }

        router.get("securities/instruments/{id}/equity-analysis") { req, state ->
            val security = security(state, req.param("id"))
            val analysis = security.objOrNull("analysis")?.takeIf { security.bool("equityAnalysis") == true }
                ?: throw ApiError(404, "NO_EQUITY_ANALYSIS", "Vi har ingen analys av värdepappret.")
            ok(analysis.deepCopy().apply {
                add("recommendation", tree(security.str("recommendation")))
                add("currency", tree(security.str("currency")))
            })
        }

        router.get("securities/instruments/{id}/trades") { req, state ->
            ok(obj("trades" to security(state, req.param("id")).objects("trades")))
        }

        router.post("securities/trading/estimation") { req, state ->
            val customer = req.requireSession().customer
            val security = security(state, req.body.str("instrumentId").orEmpty())
            val side = side(req.body.str("side"))
            val accounts = tradingAccounts(customer, side)
            val chosen = accounts.firstOrNull { digits(it.str("accountNumber")) == digits(req.body.str("accountNumber")) } ?: accounts.firstOrNull()
            val price = lastPrice(state, security) ?: BigDecimal.ZERO
            val currency = security.str("currency") ?: "SEK"
            val orderError = if (chosen == null) {
                if (side == "BUY") {
                    obj("type" to "BUYER_HAS_NO_SUITABLE_ACCOUNT_ERROR", "title" to "Inget konto för köp", "message" to "Du har inget konto som kan köpa aktier. Öppna ett investeringssparkonto först.")
                } else {
                    obj("type" to "SELLER_HAS_NO_SUITABLE_ACCOUNT_ERROR", "title" to "Inget konto för försäljning", "message" to "Du har inget konto som kan sälja aktien.")
                }
            } else null
            ok(
                obj(
                    "security" to obj("id" to security.str("id"), "name" to security.str("name"), "currency" to obj("code" to currency)),
                    "orderAccount" to chosen?.let { orderAccount(it, currency) },
                    "accounts" to accounts.map { orderAccount(it, currency) },
                    "allowedOrderInstructions" to obj("types" to if (side == "BUY") ORDER_INSTRUCTIONS.sortedBy { it.startsWith("DOWNWARD") } else ORDER_INSTRUCTIONS),
                    "tradingConditions" to obj("tickSizeTable" to obj("tickSizes" to security.objects("tickSizes"))),
                    "currencyAccountEstimations" to accounts.map { account ->
                        val available = available(account)
                        obj(
                            "accountNumber" to account.str("accountNumber"), "currency" to currency,
                            "availableAmount" to obj("value" to available, "currency" to currency, "formattedAmount" to kronor(available, currency)),
                            "maxQuantity" to maxQuantity(available, price)
                        )
                    },
                    "holdings" to accounts.map { account ->
                        val held = held(account, security)
                        obj("accountNumber" to account.str("accountNumber"), "quantity" to held, "blockedQuantity" to blocked(account, security, held))
                    },
                    "validDates" to validDates().map { it.toString() },
                    "orderError" to orderError
                )
            )
        }

        router.get("securities/trading/tsl-agreement") { req, state ->
            ok(tslAgreement(state, req.requireSession().customer))
        }

        router.post("securities/trading/tsl-agreement") { req, state ->
            val customer = req.requireSession().customer
            if (req.body.bool("approved") != true) throw ApiError(400, "NOT_APPROVED", "Godkänn avtalet för att lägga stop loss-order.")
            customer.add("tslAgreement", obj("approved" to true, "approvedDate" to LocalDate.now().toString()))
            ok(tslAgreement(state, customer))
        }

        router.post("securities/trading/orders/validation") { req, state ->
            ok(obj("order" to checkedOrder(req, state).second))
        }

        router.post("securities/trading/orders") { req, state ->
            val (account, order) = checkedOrder(req, state)
            val details = order.objOrNull("details")!!
            val total = order.objOrNull("costAndFees")!!.objOrNull("totalAmount")!!.num("value")!!
            val quantity = details.num("quantity")!!
            val buy = order.str("side") == "BUY"
            if (buy) account.addProperty("cash", available(account).subtract(total))
            val id = state.newId("ord")
            val now = java.time.LocalDateTime.now()
            account.array("orders").add(obj(
                "id" to id, "orderNumber" to id.filter { it.isDigit() }.padStart(6, '5'), "instrumentId" to order.str("instrumentId"),
                "name" to details.objOrNull("instrument")?.str("name"), "orderType" to if (buy) "Köp" else "Sälj", "quantity" to quantity,
                "orderRate" to details.objOrNull("price")?.num("value")?.setScale(2, RoundingMode.HALF_UP)?.toPlainString()?.replace('.', ','),
                "priceType" to "MONETARY", "date" to now.toLocalDate().toString(), "time" to now.toLocalTime().withNano(0).toString().take(5),
                "validTo" to details.str("validUntil"), "status" to "Lagd",
                "triggerPrice" to details.objOrNull("triggerPrice")?.num("value"), "trades" to emptyList<Any>(), "marketPlace" to "XSTO",
                "currency" to details.objOrNull("price")?.str("currency"), "reservedQuantity" to quantity.takeUnless { buy },
                "reservedAmount" to total.takeIf { buy }
            ))
            order.addProperty("orderId", id)
            ok(obj("order" to order))
        }
    }

    /** The order of the request, checked as the bank checks an order, with the account it is placed on. */
    private fun checkedOrder(req: Request, state: BankState): Pair<com.google.gson.JsonObject, com.google.gson.JsonObject> {
        val customer = req.requireSession().customer
        val body = req.body
        val security = security(state, body.str("instrumentId").orEmpty())
        val side = side(body.str("side"))
        val account = customer.objects("portfolios").firstOrNull { digits(it.str("accountNumber")) == digits(body.str("accountNumber")) }
            ?: throw ApiError(404, "ACCOUNT_NOT_FOUND", "Vi hittar inte kontot.")
        if (account !in tradingAccounts(customer, side)) {
            throw ApiError(403, "ACCOUNT_NOT_ALLOWED", if (side == "BUY") "Du kan inte köpa aktier på kontot." else "Du kan inte sälja aktier på kontot.")
        }
        val quantity = body.num("quantity")
        if (quantity == null || quantity.signum() <= 0 || quantity.stripTrailingZeros().scale() > 0) {
            throw ApiError(400, "BAD_QUANTITY", "Ange hur många aktier du vill ${if (side == "BUY") "köpa" else "sälja"}.", "quantity")
        }
        val instruction = body.str("orderInstructionType") ?: "LIMIT"
        if (instruction !in ORDER_INSTRUCTIONS) throw ApiError(400, "BAD_INSTRUCTION", "Välj en ordertyp.")
        val currency = security.str("currency") ?: "SEK"
        val stopLoss = instruction != "LIMIT" && instruction != "MARKET_PRICE"
        val triggerPrice = if (stopLoss) {
            if (customer.objOrNull("tslAgreement")?.bool("approved") != true) {
                throw ApiError(403, "TSL_AGREEMENT_REQUIRED", "Du behöver godkänna avtalet om stop loss innan du lägger en stop loss-order.")
            }
            val trigger = body.num("triggerPrice")
            if (trigger == null || trigger.signum() <= 0) throw ApiError(400, "BAD_TRIGGER_PRICE", "Ange en triggerkurs större än 0.", "triggerPrice")
            val last = lastPrice(state, security)
            if (last != null && (if (instruction.startsWith("DOWNWARD")) trigger >= last else trigger <= last)) {
                val shown = "${price(last)} $currency"
                throw ApiError(
                    400, "TRIGGER_PRICE_REACHED",
                    if (instruction.startsWith("DOWNWARD")) "Triggerkursen måste vara under senaste kursen, $shown." else "Triggerkursen måste vara över senaste kursen, $shown.",
                    "triggerPrice"
                )
            }
            trigger
        } else null
        val price = if (instruction == "LIMIT" || instruction.endsWith("_LIMIT")) {
            val limit = body.num("price")
            if (limit == null || limit.signum() <= 0) throw ApiError(400, "BAD_PRICE", "Ange en kurs större än 0.", "price")
            val tick = security.objects("tickSizes").firstOrNull { limit >= it.num("fromValue") && limit < it.num("toValue") }?.num("tickSize")
            if (tick != null && limit.remainder(tick).signum() != 0) {
                throw ApiError(400, "PRICE_NOT_ON_TICK", "Kursen måste vara jämnt delbar med ${tick.toPlainString().replace('.', ',')} $currency.", "price")
            }
            limit
        } else {
            // A stop loss at the market's price is reckoned at its trigger price.
            triggerPrice ?: lastPrice(state, security) ?: throw ApiError(409, "NO_PRICE", "Det finns ingen kurs att handla till just nu.")
        }
        val amount = price.multiply(quantity).setScale(2, RoundingMode.HALF_UP)
        val fee = amount.multiply(COURTAGE_RATE).setScale(2, RoundingMode.HALF_UP).max(MIN_COURTAGE)
        if (side == "BUY") {
            val available = available(account)
            if (amount.add(fee) > available) {
                throw ApiError(400, "INSUFFICIENT_FUNDS", "Köpet kostar ${kronor(amount.add(fee), currency)} med courtage, mer än de ${kronor(available, currency)} som finns på kontot.", "quantity")
            }
        } else {
            val held = held(account, security)
            val free = held.subtract(blocked(account, security, held))
            if (quantity > free) {
                throw ApiError(400, "INSUFFICIENT_HOLDINGS", "Du kan sälja högst ${free.toPlainString()} st.", "quantity")
            }
        }
        val validUntil = body.str("validUntil")?.let { runCatching { LocalDate.parse(it) }.getOrNull() ?: throw ApiError(400, "BAD_VALID_UNTIL", "Ange ett giltigt datum.", "validUntil") }
            ?: LocalDate.now()
        if (validUntil !in validDates()) {
            val last = validDates().last()
            throw ApiError(
                400, "BAD_VALID_UNTIL",
                if (validUntil < LocalDate.now() || validUntil > last) "Ordern kan gälla från i dag till och med $last." else "Ordern kan bara gälla till en handelsdag.",
                "validUntil"
            )
        }
        val total = if (side == "BUY") amount.add(fee) else amount.subtract(fee)
        val order = obj(
            "accountNumber" to account.str("accountNumber"), "accountName" to account.str("name"), "side" to side,
            "instrumentId" to security.str("id"),
            "details" to obj(
                "instrument" to obj("name" to security.str("name"), "isin" to security.str("isin")),
                "quantity" to quantity, "instructionType" to instruction,
                "price" to obj("value" to price, "currency" to currency, "formatted" to kronor(price, currency)),
                "triggerPrice" to triggerPrice?.let { obj("value" to it, "currency" to currency, "formatted" to kronor(it, currency)) },
                "validUntil" to validUntil.toString()
            ),
            "costAndFees" to obj(
                "totalAmount" to obj("value" to total, "currency" to currency, "formatted" to kronor(total, currency)),
                "feeAmount" to obj("value" to fee, "currency" to currency, "formatted" to kronor(fee, currency))
            )
        )
        return account to order
    }

    /** The days an order may be valid until: today and the weekdays (trading days) of the next [MAX_VALIDITY_DAYS] days. */
    private fun validDates(): List<LocalDate> = LocalDate.now().let { today ->
        (0L..MAX_VALIDITY_DAYS).map { today.plusDays(it) }.filter { it == today || it.dayOfWeek.value <= 5 }
    }

    /**
     * The order types of a share: limit, market price and the stop losses that trigger when the price falls or rises to
     * their trigger (a purchase offers the rise first, a sale the fall).
     */
    private val ORDER_INSTRUCTIONS = listOf("LIMIT", "MARKET_PRICE", "DOWNWARD_LIMIT", "DOWNWARD_MARKET", "UPWARD_LIMIT", "UPWARD_MARKET")

    /** Whether the customer has approved the bank's agreement on stop loss orders (`tslAgreement`), and its terms. */
    private fun tslAgreement(state: BankState, customer: com.google.gson.JsonObject) = obj(
        "approved" to (customer.objOrNull("tslAgreement")?.bool("approved") == true),
        "approvedDate" to customer.objOrNull("tslAgreement")?.str("approvedDate"),
        "termsUrl" to state.data.objOrNull("tslAgreementTerms")?.str("termsUrl")
    )

    private const val MAX_VALIDITY_DAYS = 30L
    private val COURTAGE_RATE = BigDecimal("0.0025")
    private val MIN_COURTAGE = BigDecimal("39.00")
    private val TRADING_ACCOUNT_TYPES = setOf("ISK", "ENDOWMENT", "DEPOT")

    private fun side(side: String?) = side?.takeIf { it == "BUY" || it == "SELL" }
        ?: throw ApiError(400, "BAD_SIDE", "Välj köp eller sälj.")

    /** The customer's accounts that may hold shares and, by the bank's permissions where it keeps them, buy or sell ([side]). */
    private fun tradingAccounts(customer: com.google.gson.JsonObject, side: String) = customer.objects("portfolios").filter { account ->
        val permissions = account.objOrNull("permissions")
        account.str("type") in TRADING_ACCOUNT_TYPES && account.str("accountNumber") != null &&
            (permissions == null || permissions.bool(if (side == "BUY") "canBuy" else "canSell") == true)
    }

    private fun orderAccount(account: com.google.gson.JsonObject, currency: String) =
        obj("accountNumber" to account.str("accountNumber"), "name" to account.str("name"), "currency" to currency)

    /** The account's money. */
    private fun available(account: com.google.gson.JsonObject): BigDecimal = (account.num("cash") ?: BigDecimal.ZERO).max(BigDecimal.ZERO)

    /** The shares that [available] buys at [price] with the courtage. */
    private fun maxQuantity(available: BigDecimal, price: BigDecimal): BigDecimal {
        if (price.signum() <= 0) return BigDecimal.ZERO
        var quantity = available.divide(price, 0, RoundingMode.DOWN)
        while (quantity.signum() > 0) {
            val amount = price.multiply(quantity)
            if (amount.add(amount.multiply(COURTAGE_RATE).max(MIN_COURTAGE)) <= available) break
            quantity = quantity.subtract(BigDecimal.ONE)
        }
        return quantity
    }

    private fun held(account: com.google.gson.JsonObject, security: com.google.gson.JsonObject): BigDecimal =
        account.objects("holdings").filter { (it.str("instrumentId") ?: it.objOrNull("asset")?.str("instrumentId")) == security.str("id") }
            .mapNotNull { it.num("quantity") ?: it.objOrNull("asset")?.num("quantity") }.firstOrNull() ?: BigDecimal.ZERO

    /** Shares that can't be sold: all where the account may not sell, else those of the sales placed here. */
    private fun blocked(account: com.google.gson.JsonObject, security: com.google.gson.JsonObject, held: BigDecimal): BigDecimal =
        if (account.objOrNull("permissions")?.bool("canSell") == false) held
        else account.objects("orders").filter { it.str("instrumentId") == security.str("id") }.sumOf { it.num("reservedQuantity") ?: BigDecimal.ZERO }

    private fun digits(text: String?) = text.orEmpty().filter { it.isDigit() }

    private fun kronor(amount: BigDecimal, currency: String) =
        amount.setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',').let { text ->
            val (whole, decimals) = text.split(',').let { it[0] to it.getOrElse(1) { "00" } }
            whole.reversed().chunked(3).joinToString("\u00a0").reversed() + "," + decimals + " " + currency
        }

    private fun registerNews(router: Router) {
        router.get("securities/news/entitlements") { req, _ ->
            ok(req.requireSession().customer.objOrNull("newsEntitlements")
                ?: throw ApiError(403, "NO_MARKET_DATA_AGREEMENT", "Du har inget avtal om marknadsdata, så vi kan inte visa nyheter."))
        }

        router.get("securities/news/{id}") { req, state ->
            val id = req.param("id")
            val item = state.data.objects("news").firstOrNull { it.str("id") == id }
                ?: state.data.objOrNull("financialCalendar")?.objOrNull("upcomingMarketEvents")?.takeIf { it.str("id") == id }
                ?: throw ApiError(404, "NEWS_NOT_FOUND", "Vi hittar inte nyheten.")
            ok(obj("id" to id, "title" to (item.str("headline") ?: item.str("title")), "body" to item.str("body"),
                "source" to item.str("source"), "publishedDate" to item.str("publishedDate")))
        }

        router.get("securities/news") { req, state ->
            val news = state.data.objects("news")
            fun chosen(name: String, field: String): Set<String>? =
                req.query[name]?.split(",")?.filter { it.isNotBlank() }?.toSet()?.also { codes ->
                    if (codes.any { code -> news.none { it.str(field) == code } }) {
                        throw ApiError(400, "UNKNOWN_NEWS_FILTER", "Vi har inga nyheter på det språket eller från den källan.")
                    }
                }
            val languages = chosen("languages", "language")
            val sources = chosen("sources", "sourceId")
            ok(obj(
                "news" to news.filter { (languages == null || it.str("language") in languages) && (sources == null || it.str("sourceId") in sources) }
                    .sortedByDescending { it.str("publishedDate") }.map { it.without("language", "sourceId", "body") },
                "analyses" to state.data.objects("newsAnalyses")
            ))
        }

        router.put("securities/news/entitlements") { req, _ ->
            val entitlements = req.requireSession().customer.objOrNull("newsEntitlements")
                ?: throw ApiError(403, "NO_MARKET_DATA_AGREEMENT", "Du har inget avtal om marknadsdata, så vi kan inte visa nyheter.")
            fun chosen(name: String, items: List<com.google.gson.JsonObject>, key: String): Set<String> {
                val codes = req.body.array(name).map { it.asString }.toSet()
                if (codes.any { code -> items.none { it.str(key) == code } }) {
                    throw ApiError(400, "UNKNOWN_NEWS_FILTER", "Det språket eller den källan ingår inte i ditt avtal om marknadsdata.")
                }
                return codes
            }
            val languages = entitlements.objects("languages")
            val sources = entitlements.objects("newsSources")
            val chosenLanguages = chosen("languages", languages, "code")
            val chosenSources = chosen("newsSources", sources, "id")
            if (chosenLanguages.isEmpty()) throw ApiError(400, "NO_NEWS_LANGUAGE", "Välj minst ett språk för dina nyheter.")
            if (chosenSources.isEmpty()) throw ApiError(400, "NO_NEWS_SOURCE", "Välj minst en nyhetskälla.")
            val mode = req.body.str("newsMode") ?: "LATEST"
            if (mode != "LATEST" && mode != "FAVORITES") throw ApiError(400, "BAD_NEWS_MODE", "Välj vilka nyheter du vill se.")
            languages.forEach { it.addProperty("isSelected", it.str("code") in chosenLanguages) }
            sources.forEach { it.addProperty("isSelected", it.str("id") in chosenSources) }
            entitlements.addProperty("newsMode", mode)
            ok(entitlements)
        }

        router.post("securities/news/analyses/{id}/read") { req, state ->
            val customer = req.requireSession().customer
            val id = req.param("id")
            if (state.data.objects("newsAnalyses").none { it.str("id") == id }) throw ApiError(404, "ANALYSIS_NOT_FOUND", "Vi hittar inte analysen.")
            customer.getAsJsonArray("readAnalyses") ?: customer.add("readAnalyses", com.google.gson.JsonArray())
            customer.getAsJsonArray("readAnalyses").add(id)
            noContent()
        }
    }

    private fun registerAlerts(router: Router) {
        router.get("securities/alerts/prerequisites") { req, _ ->
            ok(prerequisites(req.requireSession().customer))
        }

        router.get("securities/instruments/{id}/price-alerts") { req, state ->
            val security = security(state, req.param("id"))
            ok(priceAlerts(req.requireSession().customer, security))
        }

        router.post("securities/instruments/{id}/price-alerts") { req, state ->
            val customer = req.requireSession().customer
            val security = security(state, req.param("id"))
            val prerequisites = prerequisites(customer)
            if (prerequisites.bool("priceAlertsSubscribed") != true || prerequisites.bool("blocked") == true) {
                throw ApiError(409, "ALERTS_NOT_ACTIVE", "Slå på kursbevakningar i dina notisinställningar först.")
            }
            val condition = req.body.str("conditionType")
            if (condition != ABOVE && condition != BELOW) throw ApiError(400, "BAD_CONDITION", "Välj när bevakningen ska slå till.", "conditionType")
            val target = req.body.num("targetPrice")
            if (target == null || target.signum() <= 0) {
                throw ApiError(400, "BAD_LIMIT", "Ange en gräns större än 0.", "targetPrice")
            }
            val last = lastPrice(state, security)
            val currency = security.str("currency")
            if (last != null) {
                val shown = last.setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',') + " " + currency.orEmpty()
                if (condition == ABOVE && target <= last) {
                    throw ApiError(400, "LIMIT_NOT_ABOVE_PRICE", "Gränsen måste vara över senaste kursen, $shown.", "targetPrice")
                }
                if (condition == BELOW && target >= last) {
                    throw ApiError(400, "LIMIT_NOT_BELOW_PRICE", "Gränsen måste vara under senaste kursen, $shown.", "targetPrice")
                }
            }
            customer.array("priceAlerts").add(
                obj(
                    "id" to state.newId("pa"), "instrumentId" to security.str("id"), "name" to security.str("name"),
                    "conditionType" to condition, "targetPrice" to obj("value" to target, "currency" to currency),
                    "validUntil" to LocalDate.now().plusMonths(3).toString()
                )
            )
            created(priceAlerts(customer, security))
        }

        router.delete("securities/instruments/{id}/price-alerts/{alertId}") { req, state ->
            val customer = req.requireSession().customer
            val security = security(state, req.param("id"))
            val alerts = customer.array("priceAlerts")
            val alert = alerts.firstOrNull {
                it.asJsonObject.str("id") == req.param("alertId") && it.asJsonObject.str("instrumentId") == security.str("id")
            } ?: throw ApiError(404, "NOT_FOUND", "Bevakningen finns inte.")
            alerts.remove(alert)
            ok(priceAlerts(customer, security))
        }

        router.get("securities/instruments/{id}/analysis-alert") { req, state ->
            val security = analysed(state, req.param("id"))
            ok(obj("isActive" to req.requireSession().customer.array("analysisAlerts").any { it.asString == security.str("id") }))
        }

        router.put("securities/instruments/{id}/analysis-alert") { req, state ->
            val customer = req.requireSession().customer
            val id = analysed(state, req.param("id")).str("id")
            if (prerequisites(customer).bool("equityAnalysisSubscribed") != true) {
                throw ApiError(409, "ALERTS_NOT_ACTIVE", "Slå på analysbevakningar i dina notisinställningar först.")
            }
            val alerts = customer.array("analysisAlerts")
            alerts.firstOrNull { it.asString == id }?.let { alerts.remove(it) }
            val active = req.body.bool("isActive") == true
            if (active) alerts.add(id)
            ok(obj("isActive" to active))
        }
    }

    private const val ABOVE = "GREATER_THAN_OR_EQUAL"
    private const val BELOW = "LESS_THAN_OR_EQUAL"

    private fun prerequisites(customer: com.google.gson.JsonObject) = obj(
        "priceAlertsSubscribed" to false, "equityAnalysisSubscribed" to false, "realTimePrices" to false, "blocked" to false
    ).apply { customer.objOrNull("securityAlerts")?.entrySet()?.forEach { (key, value) -> add(key, value) } }

    private fun priceAlerts(customer: com.google.gson.JsonObject, security: com.google.gson.JsonObject) = obj(
        "alerts" to customer.objects("priceAlerts").filter { it.str("instrumentId") == security.str("id") }.map { it.without("instrumentId") }
    )

    private fun analysed(state: BankState, id: String) = security(state, id).takeIf { it.bool("equityAnalysis") == true }
        ?: throw ApiError(404, "ANALYSIS_NOT_AVAILABLE", "Det finns ingen aktieanalys av värdepappret.")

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

    private fun registerServices(router: Router) {
        router.get("securities/services") { req, _ ->
            val session = req.requireSession()
            ok(services(session.customer, session.requireProfile()))
        }

        router.post("securities/services/orders") { req, _ ->
            val session = req.requireSession()
            val customer = session.customer
            val profile = session.requireProfile()
            val accounts = debitAccounts(profile).map { it.str("accountNumber") }
            val orders = req.body.objects("serviceOfferingIdAndDebitAccountIds")
            if (orders.isEmpty()) {
                throw ApiError(400, "MISSING_FIELD", "Välj en tjänst.", "serviceOfferingIdAndDebitAccountIds")
            }
            val ordered = orders.map { order ->
                val service = customer.objects("extraServices")
                    .firstOrNull { it.objOrNull("offering")?.str("id") == order.str("serviceOfferingId") }
                    ?: throw ApiError(404, "NO_SUCH_OFFERING", "Tjänsten finns inte.")
                if (service.bool("active") == true) {
                    throw ApiError(409, "SERVICE_ALREADY_ACTIVE", "Du har redan ${service.str("name")}.")
                }
                val account = order.str("debitAccountId")
                if (account == null && service.objOrNull("offering")?.bool("accountOptional") != true) {
                    throw ApiError(400, "ACCOUNT_REQUIRED", "Välj ett konto för avgiften.", "debitAccountId")
                }
                if (account != null && account !in accounts) {
                    throw ApiError(400, "ACCOUNT_NOT_ALLOWED", "Avgiften kan inte dras från det kontot.", "debitAccountId")
                }
                service to account
            }
            ordered.forEach { (service, account) ->
                service.addProperty("active", true)
                service.addProperty("debitAccountId", account)
            }
            ok(services(customer, profile))
        }
    }

    /** The profile's accounts the fee of a service may be drawn from: its transaction accounts in kronor. */
    private fun debitAccounts(profile: com.google.gson.JsonObject) = profile.objects("accounts")
        .filter { it.str("type") == "TRANSACTION" && it.str("currency") == "SEK" }
        .map { obj("accountNumber" to "${it.str("clearingNumber")}, ${it.str("number")}", "name" to it.str("name")) }

    private fun services(customer: com.google.gson.JsonObject, profile: com.google.gson.JsonObject) = obj(
        "services" to customer.objects("extraServices").map { service ->
            service.deepCopy().apply {
                objOrNull("offering")?.add("debitAccounts", tree(debitAccounts(profile)))
            }
        }
    )

    // The options of an underlying (browse and filter).
    private fun registerOptions(router: Router) {
        router.get("securities/options") { req, state ->
            req.requireSession()
            val options = state.data.objects("options")
            val underlyingIds = options.mapNotNull { it.str("underlyingId") }.distinct()
            val id = req.query["underlyingId"]?.takeIf { it.isNotBlank() } ?: underlyingIds.firstOrNull()
            if (id == null || id !in underlyingIds) {
                throw ApiError(404, "NO_OPTIONS", "Det finns inga optioner med det underliggande värdepappret.")
            }
            val ofUnderlying = options.filter { it.str("underlyingId") == id }
            val dates = ofUnderlying.mapNotNull { it.str("strikeDate") }.distinct().sorted()
            val date = req.query["strikeDate"]?.takeIf { it.isNotBlank() }
            if (date != null && date !in dates) {
                throw ApiError(400, "UNKNOWN_STRIKE_DATE", "Det finns inga optioner med den lösendagen.")
            }
            val chosen = ofUnderlying.filter { date == null || it.str("strikeDate") == date }
            val underlying = security(state, id)
            fun row(option: com.google.gson.JsonObject) = obj(
                "securityId" to option.str("id"), "name" to option.str("name"), "shortName" to option.str("shortName"),
                "instrumentType" to "OPTION", "strikePrice" to option.num("strikePrice"), "expirationDate" to option.str("strikeDate"),
                "buyPrice" to option.num("buyPrice"), "sellPrice" to option.num("sellPrice"), "buyQuantity" to option.num("buyQuantity"),
                "sellQuantity" to option.num("sellQuantity"), "lastPrice" to option.num("lastPrice"), "currency" to option.str("currency")
            )
            ok(
                obj(
                    "underlyings" to underlyingIds.map { obj("securityId" to it, "name" to state.data.byId("securities", it)?.str("name")) },
                    "underlying" to quote(state, underlying).apply {
                        addProperty("securityId", id)
                        addProperty("name", underlying.str("name"))
                        addProperty("shortName", underlying.str("shortName"))
                        addProperty("instrumentType", underlying.str("instrumentType"))
                        addProperty("currency", underlying.str("currency"))
                    },
                    "strikeDates" to dates,
                    "strikeDate" to date,
                    "calls" to chosen.filter { it.str("optionType") == "CALL" }.map(::row),
                    "puts" to chosen.filter { it.str("optionType") == "PUT" }.map(::row),
                    "futures" to emptyList<Any>()
                )
            )
        }
    }

    // ---- The security page's calendar, holdings and comparison (data: `securityCalendars`, `securityExposures`) ----
    //
    // GET securities/instruments/{id}/calendar -> 200 {events: [{type: DIVIDEND|EVENT, subType, date, paymentDate, amount,
    //        currency, period}]}: the security's coming events (`securityCalendars` by the security's id: those dated today
    //        or later, the soonest first; none where the bank keeps no calendar of it); 404 INSTRUMENT_NOT_FOUND
    // GET securities/instruments/{id}/exposures -> 200 {exposures: [{quote: {securityId, name, lastPrice, changeOneDayPct,
    //        currency, instrumentType}, burdenWeight}]}: what a fund or an index holds (`securityExposures` by its id,
    //        each holding a security of the data or a name of its own), the largest weight first; none for others; 404 as above
    // GET securities/comparison?instrumentIds=A,B -> 200 {instruments: [instrument rows as the market lists'], marketIndices:
    //        [the indices' rows]}: what a security is compared with and the indices it may be compared with; 404
    //        INSTRUMENT_NOT_FOUND for an id the bank does not know
    private fun registerSecurityPage(router: Router) {
        router.get("securities/instruments/{id}/calendar") { req, state ->
            val security = security(state, req.param("id"))
            val today = LocalDate.now().toString()
            val events = state.data.objOrNull("securityCalendars")?.objects(security.str("id").orEmpty()).orEmpty()
                .filter { (it.str("date") ?: "") >= today }
                .sortedBy { it.str("date") }
            ok(obj("events" to events))
        }

        router.get("securities/instruments/{id}/exposures") { req, state ->
            val security = security(state, req.param("id"))
            val holdings = state.data.objOrNull("securityExposures")?.objects(security.str("id").orEmpty()).orEmpty()
            val exposures = holdings.sortedByDescending { it.num("weight") }.map { holding ->
                val held = holding.str("securityId")?.let { state.data.byId("securities", it) }
                val quote = if (held == null) obj("name" to holding.str("name")) else quote(state, held).apply {
                    addProperty("securityId", held.str("id"))
                    addProperty("name", held.str("name"))
                    addProperty("currency", held.str("currency"))
                    addProperty("instrumentType", held.str("instrumentType"))
                }
                obj("quote" to quote, "burdenWeight" to holding.num("weight"))
            }
            ok(obj("exposures" to exposures))
        }

        router.get("securities/comparison") { req, state ->
            val ids = req.query["instrumentIds"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            ok(
                obj(
                    "instruments" to ids.map { row(state, security(state, it)) },
                    "marketIndices" to state.data.objects("securities").filter { it.str("instrumentType") == "INDEX" }.map { row(state, it) }
                )
            )
        }
    }

    // The option order: a covered call issued or closed.

    /**
     * GET securities/options/{id}/trading?transactionType= (session) -> 200 {name, bidPrice, askPrice, currency, accounts:
     *        [{accountNumber, name, typeName, holding, value, blocked}], disposedAccounts: []}: the option (`options`) with
     *        the customer's accounts that may hold shares (ISK, ENDOWMENT, DEPOT), each with its shares of the underlying
     *        and its money, blocked where the data says so (`optionTrading`, data `parts/securities.json`); 404 NO_SUCH_OPTION,
     *        400 BAD_TRANSACTION_TYPE (ISSUE_COVERED_CALL or CLOSE_COVERED_CALL)
     * POST securities/options/orders {instrumentId, transactionType, accountNumber, quantity, price, validTo} (session) ->
     *        200 {orderNumber, securityName, quantity, rate, currency, validTo, orderValue, brokerCommission, totalValue,
     *        accountName, accountType, accountSubtitle, accountNumber, keyInformationUrl}: the order checked and kept as
     *        preliminary on the account (`optionOrders`) until approved; a contract is 100 options; refused: an option not a
     *        call (400 NOT_A_CALL), an account not the customer's (404 ACCOUNT_NOT_FOUND) or blocked (403 ACCOUNT_BLOCKED),
     *        an account without an options agreement (403 NO_OPTIONS_AGREEMENT, `optionTrading.agreements`), a quantity
     *        not a whole number above 0 (400 BAD_QUANTITY), no price or one not above 0 (400 BAD_PRICE), a last day not a
     *        trading day from today to the option's strike date (400 BAD_VALID_TO; none: today), an issue the shares held
     *        don't cover (100 a contract, less those of the calls issued on the account; 400 NOT_COVERED), a close of more
     *        contracts than issued on the account (400 NOT_ISSUED)
     * POST securities/options/orders/{orderNumber}/approval (session) -> 200 {orderNumber, date, time, preliminaryTotalValue}:
     *        the preliminary order registered (an issue's contracts count as issued on the account from then on); 404
     *        ORDER_NOT_FOUND, 409 ORDER_ALREADY_APPROVED, and the cover checked again (400 NOT_COVERED / NOT_ISSUED)
     * GET securities/options/{id}/key-information -> 200 text/html: the option's fact sheet
     */
    private fun registerOptionTrading(router: Router) {
        router.get("securities/options/{id}/trading") { req, state ->
            val customer = req.requireSession().customer
            val option = option(state, req.param("id"))
            transactionType(req.query["transactionType"])
            val underlying = state.data.byId("securities", option.str("underlyingId").orEmpty())
            val currency = option.str("currency") ?: "SEK"
            ok(
                obj(
                    "name" to option.str("name"), "bidPrice" to price(option.num("buyPrice")), "askPrice" to price(option.num("sellPrice")),
                    "currency" to currency,
                    "accounts" to optionAccounts(customer).map { account ->
                        obj(
                            "accountNumber" to account.str("accountNumber"), "name" to account.str("name"),
                            "typeName" to ACCOUNT_TYPE_NAMES[account.str("type")],
                            "holding" to underlying?.let { "${held(account, it).toPlainString()} st ${it.str("name")}" },
                            "value" to kronor(available(account), currency),
                            "blocked" to (digits(account.str("accountNumber")) in optionTrading(state, customer, "blockedAccounts"))
                        )
                    },
                    "disposedAccounts" to emptyList<Any>()
                )
            )
        }

        router.post("securities/options/orders") { req, state ->
            val customer = req.requireSession().customer
            val body = req.body
            val option = option(state, body.str("instrumentId").orEmpty())
            val type = transactionType(body.str("transactionType"))
            if (option.str("optionType") != "CALL") throw ApiError(400, "NOT_A_CALL", "Bara köpoptioner kan utfärdas och återköpas mot aktier du äger.")
            val account = optionAccounts(customer).firstOrNull { digits(it.str("accountNumber")) == digits(body.str("accountNumber")) }
                ?: throw ApiError(404, "ACCOUNT_NOT_FOUND", "Vi hittar inte kontot.")
            val accountDigits = digits(account.str("accountNumber"))
            if (accountDigits in optionTrading(state, customer, "blockedAccounts")) {
                throw ApiError(403, "ACCOUNT_BLOCKED", "Depån är spärrad för handel. Kontakta ditt bankkontor.")
            }
            if (accountDigits !in optionTrading(state, customer, "agreements")) {
                throw ApiError(403, "NO_OPTIONS_AGREEMENT", "Kontot saknar avtal för handel med optioner. Kontakta ditt bankkontor för att teckna ett.")
            }
            val quantity = body.str("quantity")?.trim()?.toBigDecimalOrNull()
            if (quantity == null || quantity.signum() <= 0 || quantity.stripTrailingZeros().scale() > 0) {
                throw ApiError(400, "BAD_QUANTITY", "Ange hur många kontrakt du vill ${if (type == "ISSUE_COVERED_CALL") "utfärda" else "återköpa"}, minst 1.", "quantity")
            }
            val price = body.str("price")?.trim()?.replace(',', '.')?.toBigDecimalOrNull()
            if (price == null || price.signum() <= 0) throw ApiError(400, "BAD_PRICE", "Ange en kurs per option större än 0.", "price")
            val lastDay = LocalDate.parse(option.str("strikeDate"))
            val validTo = body.str("validTo")?.takeIf { it.isNotBlank() }?.let {
                runCatching { LocalDate.parse(it.trim()) }.getOrNull() ?: throw ApiError(400, "BAD_VALID_TO", "Ange sista dag som ÅÅÅÅ-MM-DD.", "validTo")
            } ?: LocalDate.now()
            if (validTo !in validDates() || validTo > lastDay) {
                throw ApiError(400, "BAD_VALID_TO", "Ordern kan gälla en handelsdag från i dag till och med ${minOf(validDates().last(), lastDay)}.", "validTo")
            }
            checkCover(state, account, option, type, quantity)
            val currency = option.str("currency") ?: "SEK"
            val value = price.multiply(quantity).multiply(CONTRACT_SIZE).setScale(2, RoundingMode.HALF_UP)
            val fee = value.multiply(COURTAGE_RATE).setScale(2, RoundingMode.HALF_UP).max(MIN_COURTAGE)
            val total = if (type == "ISSUE_COVERED_CALL") value.subtract(fee) else value.add(fee)
            val orderNumber = state.newId("opt").filter { it.isDigit() }.padStart(6, '7')
            account.array("optionOrders").add(
                obj(
                    "orderNumber" to orderNumber, "status" to "PRELIMINARY", "optionId" to option.str("id"), "transactionType" to type,
                    "quantity" to quantity, "price" to price, "validTo" to validTo.toString(), "total" to total, "currency" to currency
                )
            )
            val host = req.headers["host"]
            ok(
                obj(
                    "orderNumber" to orderNumber, "securityName" to option.str("name"), "quantity" to "${quantity.toPlainString()} kontrakt",
                    "rate" to price(price), "currency" to currency, "validTo" to validTo.toString(),
                    "orderValue" to kronor(value, currency), "brokerCommission" to kronor(fee, currency), "totalValue" to kronor(total, currency),
                    "accountName" to account.str("name"), "accountType" to ACCOUNT_TYPE_NAMES[account.str("type")].orEmpty(),
                    "accountSubtitle" to null, "accountNumber" to account.str("accountNumber"),
                    "keyInformationUrl" to host?.let { "http://$it/securities/options/${option.str("id")}/key-information" }
                )
            )
        }

        router.post("securities/options/orders/{orderNumber}/approval") { req, state ->
            val customer = req.requireSession().customer
            val (account, order) = optionAccounts(customer).flatMap { account -> account.objects("optionOrders").map { account to it } }
                .firstOrNull { it.second.str("orderNumber") == req.param("orderNumber") }
                ?: throw ApiError(404, "ORDER_NOT_FOUND", "Ordern finns inte längre. Lägg den igen.")
            if (order.str("status") != "PRELIMINARY") throw ApiError(409, "ORDER_ALREADY_APPROVED", "Ordern är redan godkänd.")
            checkCover(state, account, option(state, order.str("optionId").orEmpty()), order.str("transactionType")!!, order.num("quantity")!!)
            val now = java.time.LocalDateTime.now()
            order.addProperty("status", "REGISTERED")
            order.addProperty("registeredAt", now.withNano(0).toString())
            ok(
                obj(
                    "orderNumber" to order.str("orderNumber"), "date" to now.toLocalDate().toString(),
                    "time" to now.toLocalTime().withNano(0).toString().take(5),
                    "preliminaryTotalValue" to kronor(order.num("total")!!, order.str("currency") ?: "SEK")
                )
            )
        }

        router.get("securities/options/{id}/key-information") { req, state ->
            val option = option(state, req.param("id"))
            val underlying = state.data.byId("securities", option.str("underlyingId").orEmpty())
            val text = "<html><body><h1>Faktablad: ${option.str("name")}</h1><p>Köpoption på ${underlying?.str("name")}, " +
                "lösenpris ${price(option.num("strikePrice"))} ${option.str("currency")}, lösendag ${option.str("strikeDate")}. " +
                "Ett kontrakt avser 100 aktier. Den som utfärdar en köpoption åtar sig att sälja aktierna till lösenpriset.</p></body></html>"
            Response(200, null, text.toByteArray(), "text/html; charset=utf-8")
        }
    }

    private val CONTRACT_SIZE = BigDecimal(100)
    private val ACCOUNT_TYPE_NAMES = mapOf("ISK" to "Investeringssparkonto", "ENDOWMENT" to "Kapitalförsäkring", "DEPOT" to "Depå")

    private fun option(state: BankState, id: String) =
        state.data.byId("options", id) ?: throw ApiError(404, "NO_SUCH_OPTION", "Optionen finns inte.")

    private fun transactionType(type: String?) = type?.takeIf { it == "ISSUE_COVERED_CALL" || it == "CLOSE_COVERED_CALL" }
        ?: throw ApiError(400, "BAD_TRANSACTION_TYPE", "Välj att utfärda eller återköpa.")

    /** The customer's accounts that may hold shares, where options are traded. */
    private fun optionAccounts(customer: com.google.gson.JsonObject) = customer.objects("portfolios").filter {
        it.str("type") in TRADING_ACCOUNT_TYPES && it.str("accountNumber") != null
    }

    /** The account numbers (digits) of the customer's [list] in the data's `optionTrading`. */
    private fun optionTrading(state: BankState, customer: com.google.gson.JsonObject, list: String): Set<String> =
        state.data.objects("optionTrading").filter { it.str("personalNumber") == customer.str("personalNumber") }
            .flatMap { entry -> entry.array(list).map { digits(it.asString) } }.toSet()

    /** The contracts of [option] issued on [account]: its registered issues less its registered closes. */
    private fun issued(account: com.google.gson.JsonObject, optionId: String?): BigDecimal =
        account.objects("optionOrders").filter { it.str("status") == "REGISTERED" && (optionId == null || it.str("optionId") == optionId) }
            .sumOf { (it.num("quantity") ?: BigDecimal.ZERO).let { q -> if (it.str("transactionType") == "ISSUE_COVERED_CALL") q else q.negate() } }

    /** An issue must be covered by the underlying's shares (100 a contract, less the calls issued); a close by issued contracts. */
    private fun checkCover(state: BankState, account: com.google.gson.JsonObject, option: com.google.gson.JsonObject, type: String, quantity: BigDecimal) {
        if (type == "ISSUE_COVERED_CALL") {
            val underlying = state.data.byId("securities", option.str("underlyingId").orEmpty())
            val held = underlying?.let { held(account, it) } ?: BigDecimal.ZERO
            val underlyingOptions = state.data.objects("options").filter { it.str("underlyingId") == option.str("underlyingId") }.mapNotNull { it.str("id") }.toSet()
            val issuedContracts = account.objects("optionOrders").filter { it.str("optionId") in underlyingOptions }.map { it.str("optionId") }.distinct()
                .sumOf { issued(account, it) }
            val free = held.subtract(issuedContracts.multiply(CONTRACT_SIZE)).divide(CONTRACT_SIZE, 0, RoundingMode.DOWN).max(BigDecimal.ZERO)
            if (quantity > free) {
                throw ApiError(
                    400, "NOT_COVERED",
                    "Du har ${held.toPlainString()} aktier i ${underlying?.str("name")} på kontot och kan utfärda högst ${free.toPlainString()} kontrakt (100 aktier ett kontrakt).",
                    "quantity"
                )
            }
        } else {
            val issuedContracts = issued(account, option.str("id"))
            if (quantity > issuedContracts) {
                throw ApiError(400, "NOT_ISSUED", "Du har ${issuedContracts.toPlainString()} utfärdade kontrakt av optionen på kontot.", "quantity")
            }
        }
    }

    private fun price(value: BigDecimal?) = value?.setScale(2, RoundingMode.HALF_UP)?.toPlainString()?.replace('.', ',')
}
