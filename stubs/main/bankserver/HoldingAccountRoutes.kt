// Stand-in for the bank's back end (not to be had here): the routes of holding accounts.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Locale

/**
 * A holding account is one of the customer's `portfolios` (SavingsOverviewRoutes' data: id, name, type, accountNumber, holdings),
 * with what holding-accounts.json adds to it (merged by id): clearingNumber, shortAccountNumber, iban, custody and
 * fund account (custodyName/-Number, fundAccountName/-Number), yearlyCost and costAccountId, helpText, insurance
 * (an endowment insurance's figures), iskTax (an ISK's values at the year's quarter starts, januaryValue..octoberValue,
 * its deposits, fundTransfers and securitiesTransfers, and the year's standardTaxRate in percent), settlements
 * (its settlement accounts: [{id, name, number, balance, currency}]) and documents ([{id, kind: AGREEMENT|CONDITIONS, name, url}]). Holdings are
 * valued as the savings overview values them: the bank's price of the instrument (`instrumentPrices`) times the
 * quantity held. Hrefs are relative to the server.
 *
 * GET savings/holding-accounts/{id} (session, link PortfolioHoldingDetails) -> 200 {id, name, type,
 *        fullyFormattedNumber, clearingNumber, accountNumber, custodyName, custodyNumber, fundAccountName,
 *        fundAccountNumber, marketValue, acquisitionValue, change, lastUpdated, helpText, holdings: [{id, name,
 *        instrumentType, quantity, price, marketValue, acquisitionValue, change}], links: {links: {changeName,
 *        documents, additionalInfo (an ISK), insuranceInformation (an endowment insurance)}}, iskTaxInfo (an ISK):
 *        {year, januaryValue.., deposits, fundTransfers, securitiesTransfers, totalCapital, standardTaxRate,
 *        standardTaxIncome, calculatedTax}: the capital is the quarter values and the year's deposits and transfers
 *        over four, the standard income the capital times the rate, the tax 30 % of the income (amounts as
 *        {amount: "12 345,67", currencyCode: SEK}), currencyAccounts: [{id, name, fullyFormattedNumber,
 *        amountCurrency, availableAmount, preliminaryLiquidity, buyingPower, availableTradeAmount,
 *        endowmentAvailableAmount, nextLink}] (the settlement accounts, each balance in its currency, and the link to
 *        its transactions)};
 *        404 NO_SUCH_ACCOUNT for an account that is not the customer's
 *        operations: [{type: DEPOSIT_ISK, href}] (an ISK with a settlement account in kronor), [{type:
 *        ORDERSTATUS_FUNDTRANSFER, href}] (an account with fund transfers), ORDERSTATUS_SECURITY, ORDERSTATUS_FUND,
 *        REGULARYSAVING, VIEW_ALLOCATION and BUY_ALLOCATION (below), encompassedHolding
 * GET savings/holding-accounts/details?aId= (session, link PortfolioHoldingsDetails) -> 200 {details: the same}
 * GET savings/holding-accounts/{id}/deposit/baseinfo (session) -> 200 {fromAccountGroups: [{name, accounts: [{id,
 *        name, accountNumber, balance, currency, transferFrom}]}] (the profile's accounts in kronor), toAccountGroups (the
 *        settlement account in kronor), periodicities}
 * POST savings/holding-accounts/deposits (session, link PaymentPerformSingleTransfer) {amount, fromAccountId,
 *        toAccountId, noteToSelf, date, periodicity} -> 200 {}: the amount is moved from the account to the settlement
 *        account and booked on both (kept; the history shows it); 400 INVALID_AMOUNT for no amount or one of 0 or
 *        less, 409 INSUFFICIENT_FUNDS above the account's balance, 404 NO_SUCH_ACCOUNT
 * GET savings/holding-accounts/{id}/settlements/{sid}/transactions (session) -> 200 {transactions: [{date, description,
 *        amount}] newest first, reservedTransactions: [], nextLink: null}; 404 NO_SUCH_ACCOUNT
 * GET savings/holding-accounts/{id}/fund-transactions?fundId=&transactionTypeId=&fromDate=&toDate= (session, link
 *        fundTransactions of every account) -> 200 {transactions: [{date, fundName, transactionType, quantity, amount}]
 *        newest first, of the fund, kind and dates asked for (the account's `fundTransactions` of holding-accounts.json: {id, date,
 *        fundId, fundName, type, typeLabel, quantity, amount}), filterParameters: {funds: [{id, name}],
 *        transactionTypes: [{id, label}]}}; 404 NO_SUCH_ACCOUNT for an account that is not the customer's
 * GET savings/holding-accounts/{id}/fund-transfers (session, operation ORDERSTATUS_FUNDTRANSFER of an account with
 *        `fundTransfers` in holding-accounts.json) -> 200 {fundTransfers: [{fromBank, fromAccount, fundCompany, fundName, toAccount,
 *        date, status}] newest first, the account's moves of fund shares from other banks}; 404 NO_SUCH_ACCOUNT for an
 *        account that is not the customer's
 * GET savings/holding-accounts/{id}/orders?instrumentId=&fromDate=&toDate= (session, operation ORDERSTATUS_SECURITY of an
 *        account with `orders` in holding-accounts.json: [{id, orderNumber, instrumentId, name, orderType, quantity, orderRate,
 *        priceType, date, time, validTo, status, trades: [{quantity, price, time}], marketPlace, currency}]) -> 200 {rows:
 *        [{name, orderType, quantity, orderRate, priceType, status, links: {details}}] newest first, of the instrument and
 *        dates asked for, filterParameters: {instruments: [{instrumentKey: {id, marketPlace, currency}, details: {name}}],
 *        fromDate, toDate (those asked for, else the bounds), instrumentKey}, minDate (the oldest order's), maxDate (today),
 *        nextLink: null}; 404 NO_SUCH_ACCOUNT
 * GET savings/holding-accounts/{id}/orders/{oid} (session) -> 200 {orderDetail: {orderNumber, editable: false,
 *        securityName, orderType, priceType, quantity, price, dateTime, validTo, trades, remainingQuantity (the quantity
 *        less the trades'), status}, nextLink: {DELETE the order} while it may be removed (nothing of it traded), header:
 *        the bank's time}; 404 NO_SUCH_ORDER
 * DELETE savings/holding-accounts/{id}/orders/{oid} (session) -> 200 {}: the order is removed (the list no longer has it);
 *        409 ORDER_NOT_DELETABLE once any of it is traded; 404 NO_SUCH_ORDER
 * GET savings/holding-accounts/{id}/fund-orders (session, operation ORDERSTATUS_FUND of an account with `fundOrders`: the
 *        fund orders of the customer's portfolios that SavingsPortfolioRoutes' data and routes keep, [{id, fundName, transactionType
 *        BUY|SELL|SWITCH, status SUBMITTED|COMPLETED|CANCELLED, amount or shares, createdAt}], with what
 *        holding-accounts.json adds: fromAccount, toAccount, toFundName, buyDays, sellDays, switchDays) -> 200 {rows: [{name, typeText (Köp,
 *        Sälj, Byte), orderType, switch, toFundName, fromAccount, toAccount, sharesOrder, shares, amount, dateTime,
 *        orderDate, status (Mottagen, Genomförd), buyDays, sellDays, switchDays, deleteLink: SavingsPortfolioRoutes' `DELETE
 *        savings/orders/funds/{id}` while the order is SUBMITTED}] newest first, those removed (CANCELLED) left out,
 *        nextLink: null}; 404 NO_SUCH_ACCOUNT. The removal is SavingsPortfolioRoutes' route: kept as CANCELLED, refused (409) once completed
 * GET savings/holding-accounts/{id}/regular-savings (session, operation REGULARYSAVING of an account with `regularSavings`
 *        in holding-accounts.json: [{id, fundName, amount, day, periodicity MONTHLY|QUARTERLY, fromAccountId}]) -> 200 {transfers:
 *        [{fundName, date (the next transfer), periodicity: {name}, amount, fromAccount: {fullyFormattedNumber}, toAccount,
 *        transferDate, deleteLink}], monthlySavings: "Månadssparande" for an endowment insurance, else null}; 404
 *        NO_SUCH_ACCOUNT
 * DELETE savings/holding-accounts/{id}/regular-savings/{rid} (session) -> 200 {}: the saving is removed (the list no
 *        longer has it); 404 NO_SUCH_SAVING for one already removed
 * GET savings/holding-accounts/{id}/allocation (session, operation VIEW_ALLOCATION of an account with `allocation` in
 *        holding-accounts.json: [{fundId, fundName, percentage}], and BUY_ALLOCATION of one with `allocationFunds`: [{id, name}], the
 *        funds the insurance may hold) -> 200 {allocations: [{id, fundName, percentage}], funds: the funds it may hold,
 *        links: {links: {save: PUT the allocation}} where it may be changed}: how an insurance's savings are spread over
 *        its funds
 * PUT savings/holding-accounts/{id}/allocation (session) {allocations: [{id, percentage}]} -> 200 the allocation as the
 *        GET gives it: the new allocation is kept (the GET and a saving's page show it); 400 EMPTY for no fund, 400
 *        field {id} FUND_NOT_ALLOWED for a fund the insurance may not hold, DUPLICATE_FUND for a fund named twice,
 *        INVALID_PERCENT for a share that is no whole number from 1 to 100, 400 NOT_100_PERCENT when the shares do not
 *        add up to 100; 403 NOT_CHANGEABLE for an account whose allocation may not be changed
 * GET savings/holding-accounts/{id}/additional-info (session) -> 200 {iban, owner: {name, subtext}, persons: [],
 *        cost: {amount: {value, currency}}, fullyFormattedNumber: the account the cost is drawn from}
 * PUT savings/holding-accounts/{id}/name (session) {name} -> 200 {name}: the account is renamed (kept; the savings
 *        overview and the account show it); 400 EMPTY for a blank name, 400 TOO_LONG over 30 characters
 * GET savings/holding-accounts/{id}/insurance-information (session) -> 200 {insuranceIn, insuranceOut, totalValue,
 *        returnNotWithdrawn, valueAfterReturn, beneficiaries, options, underPayment}: the endowment insurance's
 *        figures, its value the holdings' market value; 404 NOT_AN_INSURANCE for another kind of account
 * GET savings/holding-accounts/{id}/documents (session) -> 200 {agreements: [{name, link}], conditions: [{name, link}]}
 * GET savings/holding-accounts/{id}/documents/{docId} (session) -> 200 {link: {href: the document's address}};
 *        404 NO_SUCH_DOCUMENT
 */
object HoldingAccountRoutes : Routes {
    private const val BASE = "savings/holding-accounts"

    override fun register(router: Router) {
        router.link("PortfolioHoldingDetails", "GET", BASE)
        router.link("PortfolioHoldingsDetails", "GET", "$BASE/details")
        router.link("PaymentPerformSingleTransfer", "POST", "$BASE/deposits")

        // Before "{id}", which would take "details" for an id.
        router.get("$BASE/details") { req, state ->
            val portfolio = req.requireSession().customer.byId("portfolios", req.query["aId"].orEmpty())
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.")
            ok(obj("details" to details(state, portfolio)))
        }

        router.get("$BASE/{id}") { req, state -> ok(details(state, portfolio(req))) }

        router.get("$BASE/{id}/deposit/baseinfo") { req, _ ->
            val portfolio = portfolio(req)
            val accounts = req.requireSession().requireProfile().objects("accounts").filter { (it.str("currency") ?: "SEK") == "SEK" }
            ok(obj(
                "fromAccountGroups" to listOf(obj("name" to "Egna konton", "accounts" to accounts.map {
                    obj("id" to it.str("id"), "name" to it.str("name"),
                        "accountNumber" to "${it.str("clearingNumber")}, ${it.str("number")}",
                        "balance" to amount(it.num("balance") ?: BigDecimal.ZERO).get("amount").asString, "currency" to "SEK", "transferFrom" to true)
                })),
                "toAccountGroups" to listOf(obj("name" to "Likvidkonto", "accounts" to portfolio.objects("settlements").filter { it.str("currency") == "SEK" }.map {
                    obj("id" to it.str("id"), "name" to it.str("name"), "accountNumber" to it.str("number"), "balance" to "", "currency" to "SEK", "transferTo" to true)
                })),
                "periodicities" to listOf("NONE", "MONTHLY", "QUARTERLY"),
            ))
        }

        router.post("$BASE/deposits") { req, state ->
            val session = req.requireSession()
            val from = session.requireProfile().byId("accounts", req.field("fromAccountId"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "fromAccountId")
            val toId = req.field("toAccountId")
            val to = session.customer.objects("portfolios").firstNotNullOfOrNull { it.byId("settlements", toId) }
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "toAccountId")
            val amount = req.field("amount").filterNot { it.isWhitespace() }.replace(',', '.').toBigDecimalOrNull()
                ?: throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
            // Refused as the whole form's error, which the deposit page shows as the bank words it.
            if (amount.signum() <= 0) throw ApiError(400, "INVALID_AMOUNT", "Beloppet måste vara större än noll.")
            if (from.num("balance")!! < amount) throw ApiError(409, "INSUFFICIENT_FUNDS", "Det finns inte tillräckligt med pengar på kontot.")
            state.moveMoney(from, to, amount, "Insättning från ${from.str("name")}")
            ok(obj())
        }

        router.get("$BASE/{id}/settlements/{sid}/transactions") { req, _ ->
            val settlement = portfolio(req).byId("settlements", req.param("sid"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.")
            ok(obj(
                "transactions" to settlement.objects("transactions").sortedByDescending { it.str("date") }.map {
                    obj("date" to it.str("date"), "description" to (it.str("description") ?: it.str("text")),
                        "amount" to inCurrency(it.num("amount") ?: BigDecimal.ZERO, settlement.str("currency")))
                },
                "reservedTransactions" to emptyList<Any>(),
                "nextLink" to null,
            ))
        }

        router.get("$BASE/{id}/fund-transactions") { req, _ ->
            val all = portfolio(req).objects("fundTransactions")
            val from = req.query["fromDate"]
            val to = req.query["toDate"]
            val shown = all.filter { t ->
                req.query["fundId"].let { it == null || it == t.str("fundId") } &&
                    req.query["transactionTypeId"].let { it == null || it == t.str("type") } &&
                    (from == null || t.str("date")!! >= from) && (to == null || t.str("date")!! <= to)
            }
            ok(obj(
                "transactions" to shown.sortedByDescending { it.str("date") }.map {
                    obj("date" to it.str("date"), "fundName" to it.str("fundName"), "transactionType" to it.str("typeLabel"),
                        "quantity" to (it.num("quantity") ?: BigDecimal.ZERO).stripTrailingZeros().toPlainString(),
                        "amount" to amount(it.num("amount") ?: BigDecimal.ZERO))
                },
                "filterParameters" to obj(
                    "funds" to all.distinctBy { it.str("fundId") }.map { obj("id" to it.str("fundId"), "name" to it.str("fundName")) },
                    "transactionTypes" to all.distinctBy { it.str("type") }.map { obj("id" to it.str("type"), "label" to it.str("typeLabel")) },
                ),
            ))
        }

        router.get("$BASE/{id}/fund-transfers") { req, _ ->
            ok(obj("fundTransfers" to portfolio(req).objects("fundTransfers").sortedByDescending { it.str("date") }.map {
                obj("fromBank" to it.str("fromBank"), "fromAccount" to it.str("fromAccount"), "fundCompany" to it.str("fundCompany"),
                    "fundName" to it.str("fundName"), "toAccount" to it.str("toAccount"), "date" to it.str("date"), "status" to it.str("status"))
            }))
        }

        router.get("$BASE/{id}/orders") { req, _ ->
            val all = portfolio(req).objects("orders")
            val minDate = all.mapNotNull { it.str("date") }.minOrNull() ?: LocalDate.now().toString()
            val maxDate = LocalDate.now().toString()
            val instrumentId = req.query["instrumentId"]
            val from = req.query["fromDate"] ?: minDate
            val to = req.query["toDate"] ?: maxDate
            val shown = all.filter { o ->
                (instrumentId == null || instrumentId == o.str("instrumentId")) && o.str("date")!! >= from && o.str("date")!! <= to
            }
            val instruments = all.distinctBy { it.str("instrumentId") }.map {
                obj("instrumentKey" to obj("id" to it.str("instrumentId"), "marketPlace" to it.str("marketPlace"), "currency" to it.str("currency")),
                    "details" to obj("name" to it.str("name")))
            }
            ok(obj(
                "rows" to shown.sortedByDescending { "${it.str("date")} ${it.str("time")}" }.map {
                    obj("name" to it.str("name"), "orderType" to it.str("orderType"), "quantity" to it.num("quantity")?.toPlainString(),
                        "orderRate" to it.str("orderRate"), "priceType" to it.str("priceType"), "status" to it.str("status"),
                        "links" to obj("details" to link("GET", "$BASE/${req.param("id")}/orders/${it.str("id")}")))
                },
                "filterParameters" to obj(
                    "instruments" to instruments, "fromDate" to from, "toDate" to to,
                    "instrumentKey" to instruments.firstOrNull { instrumentId != null && it.objOrNull("instrumentKey")?.str("id") == instrumentId }
                        ?.objOrNull("instrumentKey"),
                ),
                "minDate" to minDate, "maxDate" to maxDate, "nextLink" to null,
            ))
        }

        router.get("$BASE/{id}/orders/{oid}") { req, _ ->
            val order = order(req, "orders")
            val traded = order.objects("trades").sumOf { it.num("quantity") ?: BigDecimal.ZERO }
            ok(obj(
                "orderDetail" to obj(
                    "orderNumber" to order.str("orderNumber"), "editable" to false, "securityName" to order.str("name"),
                    "orderType" to order.str("orderType"), "priceType" to order.str("priceType"),
                    "quantity" to order.num("quantity")?.toPlainString(), "price" to order.str("orderRate"),
                    "dateTime" to "${order.str("date")} ${order.str("time").orEmpty()}".trim(), "validTo" to order.str("validTo"),
                    "trades" to order.objects("trades").map {
                        obj("priceType" to order.str("priceType"), "quantity" to it.num("quantity")?.toPlainString(),
                            "price" to it.str("price"), "time" to it.str("time"))
                    },
                    "remainingQuantity" to ((order.num("quantity") ?: BigDecimal.ZERO) - traded).toPlainString(),
                    "status" to order.str("status"),
                ),
                "nextLink" to link("DELETE", "$BASE/${req.param("id")}/orders/${order.str("id")}").takeIf { traded.signum() == 0 },
                "header" to java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '),
            ))
        }

        router.delete("$BASE/{id}/orders/{oid}") { req, _ ->
            val order = order(req, "orders")
            if (order.objects("trades").isNotEmpty()) {
                throw ApiError(409, "ORDER_NOT_DELETABLE", "Ordern kan inte längre tas bort, den har redan handlats.")
            }
            portfolio(req).getAsJsonArray("orders").remove(order)
            ok(obj())
        }

        router.get("$BASE/{id}/fund-orders") { req, _ ->
            val labels = mapOf("SUBMITTED" to "Mottagen", "COMPLETED" to "Genomförd")
            ok(obj(
                "rows" to portfolio(req).objects("fundOrders").filter { it.str("status") != "CANCELLED" }
                    .sortedByDescending { it.str("createdAt") }.map {
                        val type = it.str("transactionType")
                        val created = it.str("createdAt").orEmpty()
                        obj("name" to it.str("fundName"),
                            "typeText" to when (type) { "BUY" -> "Köp"; "SELL" -> "Sälj"; else -> "Byte" },
                            "orderType" to when (type) { "BUY" -> "BUY"; "SELL" -> "SELL"; else -> "SWAP" },
                            "switch" to (type == "SWITCH"), "toFundName" to it.str("toFundName"),
                            "fromAccount" to it.str("fromAccount"), "toAccount" to it.str("toAccount"),
                            "sharesOrder" to it.has("shares"), "shares" to it.num("shares")?.toPlainString(),
                            "amount" to it.num("amount")?.let { a -> amount(a).get("amount").asString + " kr" },
                            "dateTime" to created.take(16).replace('T', ' '), "orderDate" to created.take(10),
                            "status" to (labels[it.str("status")] ?: it.str("status")),
                            "buyDays" to it.str("buyDays"), "sellDays" to it.str("sellDays"), "switchDays" to it.str("switchDays"),
                            "deleteLink" to link("DELETE", "savings/orders/funds/${it.str("id")}").takeIf { _ -> it.str("status") == "SUBMITTED" })
                    },
                "nextLink" to null,
            ))
        }

        router.get("$BASE/{id}/regular-savings") { req, _ ->
            val session = req.requireSession()
            val portfolio = portfolio(req)
            val labels = mapOf("MONTHLY" to "Varje månad", "QUARTERLY" to "Varje kvartal")
            ok(obj(
                "transfers" to portfolio.objects("regularSavings").map {
                    val day = it.num("day")?.toInt() ?: 25
                    val from = it.str("fromAccountId")?.let { id -> session.customer.objects("profiles").firstNotNullOfOrNull { p -> p.byId("accounts", id) } }
                    obj("fundName" to it.str("fundName"), "date" to nextTransfer(day).toString(),
                        "periodicity" to obj("name" to (labels[it.str("periodicity")] ?: it.str("periodicity"))),
                        "amount" to amount(it.num("amount") ?: BigDecimal.ZERO).get("amount").asString + " kr",
                        "fromAccount" to obj("fullyFormattedNumber" to from?.let { a -> "${a.str("clearingNumber")}, ${a.str("number")}" }),
                        "toAccount" to obj("fullyFormattedNumber" to portfolio.str("accountNumber")),
                        "transferDate" to "Dag $day i månaden",
                        "deleteLink" to link("DELETE", "$BASE/${portfolio.str("id")}/regular-savings/${it.str("id")}"))
                },
                "monthlySavings" to "Månadssparande".takeIf { portfolio.str("type") == "ENDOWMENT" },
            ))
        }

        router.delete("$BASE/{id}/regular-savings/{rid}") { req, _ ->
            val portfolio = portfolio(req)
            val saving = portfolio.byId("regularSavings", req.param("rid"))
                ?: throw ApiError(404, "NO_SUCH_SAVING", "Sparandet finns inte längre.")
            portfolio.getAsJsonArray("regularSavings").remove(saving)
            ok(obj())
        }

        router.get("$BASE/{id}/allocation") { req, _ -> ok(allocation(portfolio(req))) }

        router.put("$BASE/{id}/allocation") { req, _ ->
            val portfolio = portfolio(req)
            if (!portfolio.has("allocationFunds")) throw ApiError(403, "NOT_CHANGEABLE", "Fördelningen kan inte ändras.")
            val funds = portfolio.objects("allocationFunds")
            val shares = req.body.get("allocations")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
            if (shares.isEmpty()) throw ApiError(400, "EMPTY", "Välj minst en fond.")
            val kept = JsonArray()
            shares.forEach { share ->
                val id = share.str("id").orEmpty()
                val fund = funds.firstOrNull { it.str("id") == id }
                    ?: throw ApiError(400, "FUND_NOT_ALLOWED", "Försäkringen kan inte placera i den här fonden.", id)
                if (kept.any { it.asJsonObject.str("fundId") == id }) {
                    throw ApiError(400, "DUPLICATE_FUND", "Fonden finns redan i fördelningen.", id)
                }
                val percent = share.str("percentage")?.trim()?.toIntOrNull()?.takeIf { it in 1..100 }
                    ?: throw ApiError(400, "INVALID_PERCENT", "Ange en andel i hela procent, från 1 till 100.", id)
                kept.add(obj("fundId" to id, "fundName" to fund.str("name"), "percentage" to percent))
            }
            val total = kept.sumOf { it.asJsonObject.int("percentage")!! }
            if (total != 100) throw ApiError(400, "NOT_100_PERCENT", "Andelarna ska bli 100 procent tillsammans, nu blir de $total procent.")
            portfolio.add("allocation", kept)
            ok(allocation(portfolio))
        }

        router.get("$BASE/{id}/additional-info") { req, _ ->
            val session = req.requireSession()
            val portfolio = portfolio(req)
            val costAccount = portfolio.str("costAccountId")?.let { session.requireProfile().byId("accounts", it) }
            ok(obj(
                "iban" to portfolio.str("iban"),
                "owner" to obj("name" to session.customer.str("name"), "subtext" to session.customer.str("personalNumber")),
                "persons" to emptyList<Any>(),
                "cost" to obj("amount" to obj("value" to (portfolio.num("yearlyCost") ?: BigDecimal.ZERO), "currency" to "SEK")),
                "fullyFormattedNumber" to costAccount?.let { "${it.str("clearingNumber")}, ${it.str("number")}" },
            ))
        }

        router.put("$BASE/{id}/name") { req, _ ->
            val portfolio = portfolio(req)
            val name = req.body.str("name")?.trim()
            if (name.isNullOrEmpty()) throw ApiError(400, "EMPTY", "Ge kontot ett namn.", "name")
            if (name.length > 30) throw ApiError(400, "TOO_LONG", "Namnet får vara högst 30 tecken.", "name")
            portfolio.addProperty("name", name)
            ok(obj("name" to name))
        }

        router.get("$BASE/{id}/insurance-information") { req, state ->
            val portfolio = portfolio(req)
            val insurance = portfolio.objOrNull("insurance")
            if (portfolio.str("type") != "ENDOWMENT" || insurance == null) {
                throw ApiError(404, "NOT_AN_INSURANCE", "Kontot är ingen kapitalförsäkring.")
            }
            val holdings = valuedHoldings(state, portfolio)
            val value = holdings.sumOf { it.num("marketValue") ?: BigDecimal.ZERO }
            val gain = value.subtract(holdings.sumOf { it.num("acquisitionValue") ?: BigDecimal.ZERO })
            ok(insurance.deepCopy().apply {
                add("totalValue", obj("value" to value))
                add("returnNotWithdrawn", obj("value" to gain))
                add("valueAfterReturn", obj("value" to value))
            })
        }

        router.get("$BASE/{id}/documents") { req, _ ->
            val portfolio = portfolio(req)
            fun ofKind(kind: String) = portfolio.objects("documents").filter { it.str("kind") == kind }.map {
                obj("name" to it.str("name"), "link" to link("GET", "$BASE/${portfolio.str("id")}/documents/${it.str("id")}"))
            }
            ok(obj("agreements" to ofKind("AGREEMENT"), "conditions" to ofKind("CONDITIONS")))
        }

        router.get("$BASE/{id}/documents/{docId}") { req, _ ->
            val document = portfolio(req).byId("documents", req.param("docId"))
                ?: throw ApiError(404, "NO_SUCH_DOCUMENT", "Dokumentet finns inte.")
            ok(obj("link" to link("GET", document.str("url"))))
        }
    }

    /** The holding account [portfolio] as the bank details it. */
    private fun details(state: BankState, portfolio: JsonObject): JsonObject {
        val holdings = valuedHoldings(state, portfolio)
        val marketValue = holdings.sumOf { it.num("marketValue") ?: BigDecimal.ZERO }
        val acquisitionValue = holdings.sumOf { it.num("acquisitionValue") ?: BigDecimal.ZERO }
        val id = portfolio.str("id")
        val type = portfolio.str("type")
        val links = linkedMapOf<String, Any?>(
            "changeName" to link("PUT", "$BASE/$id/name"),
            "documents" to link("GET", "$BASE/$id/documents"),
            "fundTransactions" to link("GET", "$BASE/$id/fund-transactions"),
        )
        if (type == "ISK") links["additionalInfo"] = link("GET", "$BASE/$id/additional-info")
        if (type == "ENDOWMENT") links["insuranceInformation"] = link("GET", "$BASE/$id/insurance-information")
        val deposit = type == "ISK" && portfolio.objects("settlements").any { it.str("currency") == "SEK" }
        return obj(
            "id" to id, "name" to portfolio.str("name"), "type" to type,
            "fullyFormattedNumber" to portfolio.str("accountNumber"),
            // An account opened in the app is kept with its whole number only: clearing number, then the rest.
            "clearingNumber" to (portfolio.str("clearingNumber") ?: portfolio.str("accountNumber")?.substringBefore('-')),
            "accountNumber" to (portfolio.str("shortAccountNumber") ?: portfolio.str("accountNumber")?.substringAfter('-')),
            "custodyName" to portfolio.str("custodyName"), "custodyNumber" to portfolio.str("custodyNumber"),
            "fundAccountName" to portfolio.str("fundAccountName"), "fundAccountNumber" to portfolio.str("fundAccountNumber"),
            "marketValue" to marketValue, "acquisitionValue" to acquisitionValue,
            "change" to marketValue.subtract(acquisitionValue),
            "lastUpdated" to LocalDate.now().toString(),
            "helpText" to portfolio.str("helpText"),
            "holdings" to holdings,
            "links" to obj("links" to links),
            "iskTaxInfo" to portfolio.objOrNull("iskTax")?.takeIf { type == "ISK" }?.let(::taxPrognosis),
            "currencyAccounts" to portfolio.objects("settlements").map { settlement(id, it) },
            "operations" to listOfNotNull(
                obj("type" to "DEPOSIT_ISK", "href" to "$BASE/$id/deposit/baseinfo").takeIf { deposit },
                obj("type" to "ORDERSTATUS_FUNDTRANSFER", "href" to "$BASE/$id/fund-transfers").takeIf { portfolio.has("fundTransfers") },
                obj("type" to "ORDERSTATUS_SECURITY", "href" to "$BASE/$id/orders").takeIf { portfolio.has("orders") },
                obj("type" to "ORDERSTATUS_FUND", "href" to "$BASE/$id/fund-orders").takeIf { portfolio.has("fundOrders") },
                obj("type" to "REGULARYSAVING", "href" to "$BASE/$id/regular-savings").takeIf { portfolio.has("regularSavings") },
                obj("type" to "VIEW_ALLOCATION", "href" to "$BASE/$id/allocation").takeIf { portfolio.has("allocation") },
                obj("type" to "BUY_ALLOCATION", "href" to "$BASE/$id/allocation").takeIf { portfolio.has("allocationFunds") },
            ),
            "encompassedHolding" to "MIXED",
        )
    }

    /** The fund allocation of insurance [portfolio], with the funds it may hold and the link to change it where it may be. */
    private fun allocation(portfolio: JsonObject): JsonObject {
        val changeable = portfolio.has("allocationFunds")
        return obj(
            "allocations" to portfolio.objects("allocation").map {
                obj("id" to it.str("fundId"), "fundName" to it.str("fundName"), "percentage" to it.num("percentage")?.stripTrailingZeros()?.toPlainString())
            },
            "funds" to portfolio.objects("allocationFunds").map { obj("id" to it.str("id"), "name" to it.str("name")) }.takeIf { changeable },
            "links" to obj("links" to mapOf("save" to link("PUT", "$BASE/${portfolio.str("id")}/allocation"))).takeIf { changeable },
        )
    }

    /** The standard tax of an ISK for this year, as the bank works it out from the account's figures. */
    private fun taxPrognosis(tax: JsonObject): JsonObject {
        val parts = listOf("januaryValue", "aprilValue", "julyValue", "octoberValue", "deposits", "fundTransfers", "securitiesTransfers")
        val capital = parts.sumOf { tax.num(it) ?: BigDecimal.ZERO }.divide(BigDecimal(4), 2, RoundingMode.HALF_UP)
        val rate = tax.num("standardTaxRate") ?: BigDecimal.ZERO
        val income = capital.multiply(rate).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
        val calculated = income.multiply(BigDecimal("0.30")).setScale(2, RoundingMode.HALF_UP)
        return obj(
            "year" to LocalDate.now().year,
            *parts.map { it to tax.num(it)?.let(::amount) }.toTypedArray(),
            "totalCapital" to amount(capital),
            "standardTaxRate" to rate.stripTrailingZeros().toPlainString().replace('.', ','),
            "standardTaxIncome" to amount(income),
            "calculatedTax" to amount(calculated),
        )
    }

    /** An amount as the bank formats it: Swedish grouping and two decimals, in kronor. */
    fun amount(value: BigDecimal) = obj(
        "amount" to NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE"))
            .apply { minimumFractionDigits = 2; maximumFractionDigits = 2 }.format(value),
        "currencyCode" to "SEK",
    )

    /** [value] as the bank formats it, in [currency]. */
    private fun inCurrency(value: BigDecimal, currency: String?) = amount(value).apply { addProperty("currencyCode", currency ?: "SEK") }

    /**
     * A settlement account of holding account [portfolioId] as the bank shows it: its balance, what may be drawn
     * (all of it; the balance of a settlement account is cash) and the link to its transactions.
     */
    fun settlement(portfolioId: String?, settlement: JsonObject): JsonObject {
        val balance = inCurrency(settlement.num("balance") ?: BigDecimal.ZERO, settlement.str("currency"))
        return obj(
            "id" to settlement.str("id"), "name" to settlement.str("name"), "fullyFormattedNumber" to settlement.str("number"),
            "amountCurrency" to balance, "availableAmount" to balance, "preliminaryLiquidity" to balance,
            "buyingPower" to balance, "availableTradeAmount" to balance, "endowmentAvailableAmount" to balance,
            "nextLink" to link("GET", "$BASE/$portfolioId/settlements/${settlement.str("id")}/transactions"),
        )
    }

    private fun link(method: String, href: String?) = obj("method" to method, "href" to href)

    /** The next date, from today, that falls on [day] of its month (the month's last day where it is shorter). */
    private fun nextTransfer(day: Int): LocalDate {
        val today = LocalDate.now()
        val thisMonth = today.withDayOfMonth(minOf(day, today.lengthOfMonth()))
        if (!thisMonth.isBefore(today)) return thisMonth
        val next = today.plusMonths(1)
        return next.withDayOfMonth(minOf(day, next.lengthOfMonth()))
    }

    /** The order of the path's id among the account's [kind] (its `orders`). */
    private fun order(req: Request, kind: String): JsonObject =
        portfolio(req).byId(kind, req.param("oid")) ?: throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")

    /** The customer's holding account of the path's id. */
    private fun portfolio(req: Request): JsonObject =
        req.requireSession().customer.byId("portfolios", req.param("id"))
            ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.")

    /** The account's holdings, each with the bank's price, its market value and the change since purchase. */
    private fun valuedHoldings(state: BankState, portfolio: JsonObject): List<JsonObject> {
        val prices = state.data.objOrNull("instrumentPrices")
        return portfolio.objects("holdings").map { holding ->
            val price = prices?.num(holding.str("instrumentId").orEmpty()) ?: holding.num("price")
            val marketValue = price?.let { p -> holding.num("quantity")?.multiply(p)?.setScale(2, RoundingMode.HALF_UP) }
            holding.deepCopy().apply {
                add("price", tree(price))
                add("marketValue", tree(marketValue))
                add("change", tree(marketValue?.let { v -> holding.num("acquisitionValue")?.let { v.subtract(it) } }))
            }
        }
    }
}
