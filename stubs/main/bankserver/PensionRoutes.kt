// Stand-in for the bank's back end (not to be had here): the routes of the pension advice.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate
import java.util.UUID

/**
 * The bank leads a pension advice page by page (the data's `pensionAdvice.pages`, numbered from 1; a page
 * with `answers` takes those fields, each one of the values listed). A customer has one advice session at a
 * time (a page with `numbers` takes those fields as whole amounts of 0 or more), kept on the customer (`pensionAdvice`: its id, the page it is at and the answers of each page).
 *
 * GET  pension/advice/about          (session) -> 200 About, what the advice opens on (`pensionAdvice.about`)
 * POST pension/advice/sessions       (session) {sessionType} -> 201 Page 2: a new session, its first page
 *        (the one the about page leads to) taken as read; 400 UNKNOWN_SESSION_TYPE
 * POST pension/advice/sessions/{id}/answers   (session) {questionId, answers} -> 200 the next Page, or
 *        {sessionId, completed: true} after the last; 409 NOT_CURRENT_QUESTION (not the page the session is at),
 *        400 MISSING_ANSWER / INVALID_ANSWER (naming the field)
 * GET  pension/advice/sessions/{id}/questions/{questionId} (session) -> 200 that Page, which the session is
 *        then at; 404 NO_SUCH_QUESTION
 *        both: 404 NO_SUCH_SESSION (not the customer's session)
 * Page = {sessionId, questionId, questionType, destination, highLimit and lowLimit (amounts above and below
 *        which the app asks whether the answer is right), viewInfo (on the recommendation page, see
 *        [recommend]), questionNumber (which of the risk questions), questionFqn (which question about funds), generalViewInfo (the
 *        amounts a risk question offers), previousAnswers: {the answers given on it}}
 *
 * The page SelectInsuranceContract takes the insurance the advice is on ({policyNumber, allocationBonds, allocationCredit,
 *        allocationEquity, allocationOther, ...}): one of the customer's active insurances (their occupational `pensions`), whose
 *        allocation answered is whole percents adding up to 100 (400 INVALID_ANSWER naming the field); the bank keeps
 *        its `accountNumber` with the answers. The recommendation page takes {adviceExecuted: "true"} only once the
 *        recommendation is approved (409 NOT_APPROVED).
 * GET  pension/advice/insurances (session) -> 200 {insurances, otherInsurances}: the customer's insurances
 *        (the occupational `pensions`, the ones the holdings list; `other` for those of other kinds) with their values, payout terms and links to their holdings
 * GET  pension/advice/insurances/{id} (session) -> 200 {details: {chartData: {items: [{type, percentage}]}, holdings}};
 *        404 NO_SUCH_INSURANCE
 * POST pension/advice/sessions/{id}/recommendation (session) -> 201 {recommendationId, declarationId, declarations,
 *        isFeedbackEnabled}: the session's recommendation fixed for approval, on the insurance chosen; 409
 *        NOT_AT_RECOMMENDATION (the session is not at its recommendation), 409 NO_INSURANCE_CHOSEN
 * POST pension/advice/sessions/{id}/recommendation/{recommendationId}/execution (session) {declarationId,
 *        fundAllocations: [{fundName, share}]} -> 200 {executed: true}: the insurance now holds the advised funds (its
 *        holdings and allocation show them); 404 NO_SUCH_RECOMMENDATION, 409 ALREADY_APPROVED, 400 INVALID_DECLARATION
 *        (not the recommendation's declaration), 400 INVALID_ALLOCATION (not the advised funds and shares), 409
 *        INSURANCE_NOT_ACTIVE (the insurance can no longer be moved)
 *
 * GET  pension/advice/documents/{scenario} (session) -> 200 the advice's document for that case
 *        (`pensionAdvice.documents`); 404 NO_SUCH_DOCUMENT
 *
 * GET  pension/holdings (session) -> 200 {privatePensions, occupationalPensions, advisedSavingsGoals}: the
 *        customer's pensions (`pensions` on the customer, each `kind` PRIVATE or OCCUPATIONAL) and pension
 *        savings goals (`pensionSavingsGoals`); a customer with none gets empty lists. A goal lists the pensions
 *        saved towards it (`accountIds` in the data) as its `accounts` {name, fullyFormattedNumber, totalValue
 *        {value, currency}}, its `value` their sum
 * DELETE pension/savings-goals/{id} (session) -> 204: the goal is ended (gone from the holdings);
 *        404 NO_SUCH_GOAL (not the customer's goal)
 *
 * GET  pension/holdings/{id} (session) -> 200 the pension's details (its `details` in the data: account type, numbers,
 *        beneficiaries, deposits and payouts, payout terms) with its name (`accountName`) and number; 404 NO_SUCH_PENSION
 *        (not the customer's pension)
 * GET  pension/holdings/{id}/transactions (session) ?page (from 0), from and to (yyyy-MM-dd, both or neither), type,
 *        fund -> 200 {transactions, hasMore, years, types, funds}: the pension's transactions (its `transactions` in
 *        the data) of that period, type and fund, newest first, ten a page, as the app lists them ([transaction]);
 *        `hasMore` where a later page has more; the years, types {code, label} and funds {code, label} of all the
 *        pension's transactions, that it can be filtered on. 400 INVALID_PERIOD (one date without the other, a date
 *        that is none, from after to), 400 UNKNOWN_FILTER (a type or fund that none of its transactions has);
 *        404 NO_SUCH_PENSION
 * PUT  pension/holdings/{id}/allocations (session) {allocations: [{fundName, isin, percentage}]} -> 200 {allocations}: the
 *        pension's coming deposits buy these funds in these shares from now on (its details show them). A pension with an
 *        allocation that is not paying out may change it (its details' `canChangeAllocation`), else 409
 *        ALLOCATION_NOT_CHANGEABLE; each fund one the bank offers for pensions (`pensionAllocationFunds`, 400 UNKNOWN_FUND)
 *        once (400 DUPLICATE_FUND), each share whole percents above 0 (400 INVALID_SHARE), at least one fund (400
 *        EMPTY_ALLOCATION), the shares 100 % in all (400 ALLOCATION_NOT_100); 404 NO_SUCH_PENSION
 * GET  pension/holdings/{id}/allocations/costs?isins=a,b (session) -> 200 {funds: [{fundName, isin, costInformation:
 *        {costsAndCharges, costsDocument}}]}: what each fund's yearly charges take of an amount invested for a year (see
 *        [fundCosts]) and the address of its document on costs; 400 NO_FUNDS, 404 UNKNOWN_FUND (not one the bank offers
 *        for pensions), 404 NO_SUCH_PENSION
 * PUT  pension/holdings/{id}/name (session) {name} -> 200 {accountName}: the pension is named so from now on (the
 *        holdings and the details show it); 400 EMPTY_NAME (no name or only spaces), 400 NAME_TOO_LONG (over 16
 *        characters), both naming the field; 404 NO_SUCH_PENSION
 * GET  pension/holdings/{id}/orders (session) -> 200 {activeOrders: {orders}, completedOrders: {orders}}: the
 *        pension's orders (its `orders` in the data), those SUBMITTED or RECEIVED active, the others completed; a pension
 *        kept at the newer platform (`isEligibleForAndromedaRequests`) gives them as its `orderPage` {active, completed,
 *        activeTde, completedTde, instruments, idInstruments} as well. An order SUBMITTED is `cancellable`, with its
 *        DELETE link; 404 NO_SUCH_PENSION
 * DELETE pension/holdings/{id}/orders/{orderId} (session) -> 204: the order is deleted (gone from the orders);
 *        409 ORDER_NOT_CANCELLABLE (no longer SUBMITTED: the bank has begun to carry it out), 404 NO_SUCH_ORDER
 *
 * A pension the bank lets the customer buy into by its allocation (`buyByAllocation` {minimumAmount} in the data, on a pension
 * whose allocation may be changed: its details' `canBuyAccordingToAllocation`); else 409 BUY_NOT_ALLOWED:
 * GET  pension/holdings/{id}/buy-by-allocation/accounts (session, profile) -> 200 {accounts: [{id, name, fullyFormattedNumber,
 *        balance}]}: the profile's accounts the money may be drawn from
 * POST pension/holdings/{id}/buy-by-allocation/validation (session, profile) {amount, accountId, transferDate?, periodicity?,
 *        note?} -> 200 {orders: [{fundName, isin, amount}]}: the amount split by the allocation's shares (whole öre, the
 *        last fund the rest). Refused, naming the field: 400 NO_ACCOUNT (accountId: none, or not the profile's), 400
 *        AMOUNT_TOO_LOW (amount: none or under the pension's minimum), 409 INSUFFICIENT_FUNDS (amount: above the account's
 *        balance), 400 DATE_IN_PAST (transferDate: before today, or not a date), 400 NO_START_DATE (transferDate: a repeated
 *        buy, `periodicity` one of [PERIODICITIES], needs its first day), 400 UNKNOWN_PERIODICITY (periodicity)
 * POST pension/holdings/{id}/buy-by-allocation (session, profile) the same -> 201 {successful: true, businessDaysText}: checked
 *        as above, the amount drawn from the account at once and one buy order a fund placed (the pension's `orders`,
 *        SUBMITTED at market price, from the transfer date); a repeated one kept as well (the pension's `regularPurchases`)
 *
 * POST pension/sso/samltoken (session) {systemId} -> 200 {accessToken, expiresIn}: a single sign-on token
 *        to the outside system (MINPENSION), good for five minutes; 400 UNKNOWN_SYSTEM
 *
 * The older pension calculator (`pensionCalculator` in the data: the yearly growth, the share of the salary
 * paid to the state pension, the age to which a life-long pension is counted, each collective agreement's
 * share of the salary paid to the occupational pension and the one assumed when none is given):
 * GET  pension/calculator/customer (session) -> 200 {age}: the customer's age in whole years, from the
 *        personal number; 404 NO_AGE where it gives none
 * POST pension/calculator/calculations (session) {subjectSalaryPerMonth: {amount}, scenarioTargetPensionLevelPercentOfSalary,
 *        scenarioPensionPayoutAge, scenarioTargetPensionPayoutPeriodYears, occupationalPensionPlan?, currentValueStatePension?,
 *        currentValueOccupationalPension?, currentValuePrivatePensionPrivateSavings?: {amount}} -> 200 the forecast:
 *        the inputs and scenarioOutput {benefit*PerMonth, additionalBenefitPrivateSavingsPerMonth (what the pensions lack
 *        of the wanted share), additionalSavingPerMonth (the monthly saving until the payout age that fills it)}, whole
 *        kronor ([calculate]); 400 INVALID_INPUT (naming the field: a salary above 0, a share of 1-200 %, a payout
 *        period of 1-40 years, amounts of 0 or more, a known agreement), 400 PAYOUT_AGE_PASSED (the payout age is not
 *        after the customer's age)
 */
object PensionRoutes : Routes {
    private const val TOKEN_SECONDS = 300
    private const val RECOMMENDATION = "OccupationalPensionInvestmentAdvice"
    private const val NAME_MAX_LENGTH = 16
    private const val TRANSACTIONS_PAGE = 10
    private const val COST_EXAMPLE_AMOUNT = 10000
    private val ACTIVE_ORDER_STATUSES = setOf("SUBMITTED", "RECEIVED")
    private val PERIODICITIES = setOf("WEEKLY", "BI_WEEKLY", "MONTHLY", "BI_MONTHLY", "QUARTERLY", "SEMI_ANNUALLY", "ANNUALLY")

    override fun register(router: Router) {
        router.link("PensionAdviceAboutService", "GET", "pension/advice/about")
        router.link("PensionAdvice", "POST", "pension/advice/sessions")
        router.link("IssueSamlToken", "POST", "pension/sso/samltoken")
        router.link("PensionHoldings", "GET", "pension/holdings")
        router.link("PensionAdviceDocuments", "GET", "pension/advice/documents")
        router.link("PensionCalculatorCustomer", "GET", "pension/calculator/customer")
        router.link("PensionCalculator", "POST", "pension/calculator/calculations")
        router.link("PortfolioPensions", "GET", "pension/advice/insurances")

        router.get("pension/advice/insurances") { req, _ ->
            val insurances = adviceInsurances(req.requireSession().customer).map { insurance(it) }
            ok(obj("insurances" to insurances.filter { it.second.bool("other") != true }.map { it.first },
                "otherInsurances" to insurances.filter { it.second.bool("other") == true }.map { it.first }))
        }
        router.get("pension/advice/insurances/{id}") { req, _ ->
            val insurance = adviceInsurances(req.requireSession().customer).firstOrNull { it.str("id") == req.param("id") }
                ?: throw ApiError(404, "NO_SUCH_INSURANCE", "Försäkringen finns inte.")
            ok(obj("details" to obj("chartData" to obj("items" to insurance.array("allocation")), "holdings" to insurance.array("holdings"))))
        }
        router.post("pension/advice/sessions/{id}/recommendation") { req, state ->
            val adviceSession = adviceSession(req)
            val pages = advice(state).objects("pages")
            val current = adviceSession.int("current") ?: 0
            if (pages.getOrNull(current - 1)?.str("questionType") != RECOMMENDATION) {
                throw ApiError(409, "NOT_AT_RECOMMENDATION", "Rådet är inte klart att godkänna.")
            }
            val chosen = chosenInsurance(adviceSession, pages)
                ?: throw ApiError(409, "NO_INSURANCE_CHOSEN", "Välj först vilken pension rådet gäller.")
            val recommendation = obj(
                "recommendationId" to UUID.randomUUID().toString(), "declarationId" to UUID.randomUUID().toString(),
                "insuranceId" to chosen, "funds" to recommend(state, adviceSession).array("funds"), "executed" to false,
            )
            adviceSession.add("recommendation", recommendation)
            created(obj(
                "recommendationId" to recommendation.str("recommendationId"), "declarationId" to recommendation.str("declarationId"),
                "declarations" to recommendation.objects("funds").map { obj("fundName" to it.str("fundName")) },
                "isFeedbackEnabled" to advice(state).bool("feedbackEnabled"),
            ))
        }
        router.post("pension/advice/sessions/{id}/recommendation/{recommendationId}/execution") { req, _ ->
            val customer = req.requireSession().customer
            val recommendation = adviceSession(req).objOrNull("recommendation")
                ?.takeIf { it.str("recommendationId") == req.param("recommendationId") }
                ?: throw ApiError(404, "NO_SUCH_RECOMMENDATION", "Rådet finns inte.")
            if (recommendation.bool("executed") == true) throw ApiError(409, "ALREADY_APPROVED", "Rådet är redan godkänt.")
            if (req.body.str("declarationId") != recommendation.str("declarationId")) {
                throw ApiError(400, "INVALID_DECLARATION", "Godkännandet gäller inte rådets fonder.", "declarationId")
            }
            val funds = recommendation.objects("funds")
            val sent = req.body.array("fundAllocations").map { it.asJsonObject }
            if (sent.map { it.str("fundName") to it.num("share")?.stripTrailingZeros() } !=
                funds.map { it.str("fundName") to it.num("fundShareInPct")?.stripTrailingZeros() }) {
                throw ApiError(400, "INVALID_ALLOCATION", "Fördelningen stämmer inte med rådet.", "fundAllocations")
            }
            val insurance = adviceInsurances(customer).firstOrNull { it.str("id") == recommendation.str("insuranceId") }
                ?.takeIf { it.bool("active") == true }
                ?: throw ApiError(409, "INSURANCE_NOT_ACTIVE", "Försäkringen kan inte längre flyttas. Kontakta oss.")
            insurance.add("holdings", tree(funds.map { obj("id" to it.str("fundName"), "name" to it.str("fundName")) }))
            insurance.add("allocation", tree(funds.groupBy { it.str("type") }.map { (type, list) ->
                obj("type" to type, "percentage" to list.sumOf { it.num("fundShareInPct")!! }.toPlainString())
            }))
            recommendation.addProperty("executed", true)
            ok(obj("executed" to true))
        }

        router.get("pension/calculator/customer") { req, _ ->
            ok(obj("age" to (age(req.requireSession().customer) ?: throw ApiError(404, "NO_AGE", "Vi känner inte till din ålder."))))
        }
        router.post("pension/calculator/calculations") { req, state ->
            val customer = req.requireSession().customer
            ok(calculate(state, req.body, age(customer) ?: throw ApiError(404, "NO_AGE", "Vi känner inte till din ålder.")))
        }

        router.get("pension/advice/documents/{scenario}") { req, state ->
            req.requireSession()
            ok(advice(state).objOrNull("documents")?.objOrNull(req.param("scenario"))
                ?: throw ApiError(404, "NO_SUCH_DOCUMENT", "Dokumentet finns inte."))
        }

        router.get("pension/holdings") { req, _ ->
            val customer = req.requireSession().customer
            val pensions = customer.objects("pensions")
            fun ofKind(kind: String) = pensions.filter { it.str("kind") == kind }.map { it.without("kind", "details", "transactions", "orders") }
            ok(
                obj(
                    "privatePensions" to ofKind("PRIVATE"),
                    "occupationalPensions" to ofKind("OCCUPATIONAL"),
                    "advisedSavingsGoals" to customer.objects("pensionSavingsGoals").map { goal(pensions, it) },
                )
            )
        }

        router.delete("pension/savings-goals/{id}") { req, _ ->
            val goals = req.requireSession().customer.array("pensionSavingsGoals")
            val goal = goals.firstOrNull { it.asJsonObject.str("id") == req.param("id") }
                ?: throw ApiError(404, "NO_SUCH_GOAL", "Sparmålet finns inte.")
            goals.remove(goal)
            noContent()
        }

        router.get("pension/holdings/{id}") { req, _ ->
            val pension = pension(req)
            ok((pension.objOrNull("details") ?: JsonObject()).deepCopy().apply {
                addProperty("accountName", pension.str("name"))
                addProperty("fullyFormattedNumber", pension.str("fullyFormattedNumber"))
                addProperty("canChangeAllocation", allocationChangeable(pension))
                addProperty("canBuyAccordingToAllocation", buyable(pension))
            })
        }
        router.get("pension/holdings/{id}/buy-by-allocation/accounts") { req, _ ->
            if (!buyable(pension(req))) throw notBuyable()
            ok(obj("accounts" to req.requireSession().requireProfile().objects("accounts").map { account ->
                obj(
                    "id" to account.str("id"), "name" to account.str("name"), "balance" to account.num("balance"),
                    "fullyFormattedNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
                )
            }))
        }
        router.post("pension/holdings/{id}/buy-by-allocation/validation") { req, _ -> ok(obj("orders" to checkedBuy(req).orders)) }
        router.post("pension/holdings/{id}/buy-by-allocation") { req, state ->
            val buy = checkedBuy(req)
            val pension = pension(req)
            state.moveMoney(buy.account, null, buy.amount, "Fondköp ${pension.str("name")}")
            val date = buy.transferDate ?: LocalDate.now()
            val orders = pension.array("orders")
            val firstId = (orders.maxOfOrNull { it.asJsonObject.int("orderId") ?: 0 } ?: 0) + 1
            buy.orders.forEachIndexed { index, order ->
                orders.add(obj(
                    "orderId" to firstId + index, "status" to "SUBMITTED", "statusLabel" to "Lagd", "transactionType" to "BUY",
                    "transactionTypeLabel" to "Köp", "orderSource" to if (buy.periodicity != null) "REGULAR_ORDER" else "ORDER",
                    "instrumentName" to order.str("fundName"), "isMarketPrice" to true,
                    "dateTimeCreated" to java.time.LocalDateTime.now().withNano(0).toString(), "cutOffDateTime" to "${date}T15:00:00",
                ))
            }
            if (buy.periodicity != null) {
                pension.array("regularPurchases").add(obj(
                    "id" to state.newId("regular-purchase"), "accountId" to buy.account.str("id"), "amount" to buy.amount,
                    "periodicity" to buy.periodicity, "firstDate" to date.toString(), "note" to req.body.str("note"),
                ))
            }
            created(obj("successful" to true, "businessDaysText" to "Fonderna köps till kursen den $date, om köpet kommer in före klockan 15."))
        }
        router.put("pension/holdings/{id}/allocations") { req, state ->
            val pension = pension(req)
            if (!allocationChangeable(pension)) {
                throw ApiError(409, "ALLOCATION_NOT_CHANGEABLE", "Fördelningen för den här pensionen går inte att ändra.")
            }
            val funds = state.data.objects("pensionAllocationFunds")
            val chosen = req.body.objects("allocations").map { entry ->
                val fund = funds.firstOrNull { it.str("isin") == entry.str("isin") }
                    ?: throw ApiError(400, "UNKNOWN_FUND", "Fonden ${entry.str("fundName").orEmpty()} går inte att välja för pensionen.")
                val share = entry.str("percentage")?.trim()?.toIntOrNull()?.takeIf { it in 1..100 }
                    ?: throw ApiError(400, "INVALID_SHARE", "Ange en andel i hela procent, större än 0, för ${fund.str("fundName")}.")
                fund to share
            }
            if (chosen.isEmpty()) throw ApiError(400, "EMPTY_ALLOCATION", "Välj minst en fond.")
            if (chosen.map { it.first.str("isin") }.distinct().size != chosen.size) {
                throw ApiError(400, "DUPLICATE_FUND", "En fond kan bara finnas en gång i fördelningen.")
            }
            val sum = chosen.sumOf { it.second }
            if (sum != 100) throw ApiError(400, "ALLOCATION_NOT_100", "Fördelningen ska vara 100 procent, nu är den $sum procent.")
            val allocations = chosen.map { (fund, share) ->
                obj("fundName" to fund.str("fundName"), "percentage" to share.toString(), "isin" to fund.str("isin"))
            }
            pension.getAsJsonObject("details").add("allocations", obj("allocations" to allocations))
            ok(obj("allocations" to allocations))
        }
        router.get("pension/holdings/{id}/allocations/costs") { req, state ->
            val held = pension(req).objOrNull("details")?.objOrNull("allocations")?.objects("allocations").orEmpty()
            val funds = state.data.objects("pensionAllocationFunds")
            val isins = req.query["isins"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            if (isins.isEmpty()) throw ApiError(400, "NO_FUNDS", "Välj minst en fond.")
            ok(obj("funds" to isins.map { isin ->
                val fund = funds.firstOrNull { it.str("isin") == isin }
                    ?: throw ApiError(404, "UNKNOWN_FUND", "Fonden ${held.firstOrNull { it.str("isin") == isin }?.str("fundName") ?: isin} går inte att välja för pensionen.")
                obj(
                    "fundName" to fund.str("fundName"),
                    "isin" to isin,
                    "costInformation" to obj("costsAndCharges" to fundCosts(fund), "costsDocument" to fund.str("costsDocument")),
                )
            }))
        }
        router.get("pension/holdings/{id}/transactions") { req, _ ->
            val all = pension(req).objects("transactions").sortedByDescending { it.str("date") }
            val from = req.query["from"]?.let(::date)
            val to = req.query["to"]?.let(::date)
            if ((from == null) != (to == null) || (from != null && from > to)) {
                throw ApiError(400, "INVALID_PERIOD", "Ange en period med ett från-datum före till-datumet.")
            }
            fun options(code: String, label: String) = all.filter { it.str(code) != null }
                .map { obj("code" to it.str(code), "label" to it.str(label)) }.distinct()
            val types = options("type", "typeText")
            val funds = options("fundCode", "fundName")
            val type = req.query["type"]
            val fund = req.query["fund"]
            if (type != null && types.none { it.str("code") == type } || fund != null && funds.none { it.str("code") == fund }) {
                throw ApiError(400, "UNKNOWN_FILTER", "Filtret finns inte bland pensionens transaktioner.")
            }
            val chosen = all.filter { t ->
                val day = LocalDate.parse(t.str("date"))
                (from == null || day in from..to!!) && (type == null || t.str("type") == type) && (fund == null || t.str("fundCode") == fund)
            }
            val page = req.query["page"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
            ok(
                obj(
                    "transactions" to chosen.drop(page * TRANSACTIONS_PAGE).take(TRANSACTIONS_PAGE).map(::transaction),
                    "hasMore" to (chosen.size > (page + 1) * TRANSACTIONS_PAGE),
                    "years" to all.map { it.str("date")!!.take(4).toInt() }.distinct(),
                    "types" to types,
                    "funds" to funds,
                )
            )
        }
        router.get("pension/holdings/{id}/orders") { req, _ ->
            val pension = pension(req)
            val orders = pension.objects("orders").map { order(pension, it) }
            val (active, completed) = orders.partition { it.str("status") in ACTIVE_ORDER_STATUSES }
            ok(
                obj(
                    "activeOrders" to obj("orders" to active),
                    "completedOrders" to obj("orders" to completed),
                    "orderPage" to if (pension.bool("isEligibleForAndromedaRequests") == true) {
                        obj(
                            "active" to active, "completed" to completed, "activeTde" to obj(), "completedTde" to obj(),
                            "instruments" to emptyList<String>(), "idInstruments" to emptyList<String>(),
                        )
                    } else null,
                )
            )
        }
        router.delete("pension/holdings/{id}/orders/{orderId}") { req, _ ->
            val orders = pension(req).array("orders")
            val order = orders.map { it.asJsonObject }.firstOrNull { it.int("orderId").toString() == req.param("orderId") }
                ?: throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")
            if (order.str("status") != "SUBMITTED") {
                throw ApiError(409, "ORDER_NOT_CANCELLABLE", "Ordern har redan börjat genomföras och kan inte tas bort.")
            }
            orders.remove(order)
            noContent()
        }
        router.put("pension/holdings/{id}/name") { req, _ ->
            val pension = pension(req)
            val name = req.body.str("name")?.trim().orEmpty()
            if (name.isEmpty()) throw ApiError(400, "EMPTY_NAME", "Ange ett namn på pensionen.", "name")
            if (name.length > NAME_MAX_LENGTH) {
                throw ApiError(400, "NAME_TOO_LONG", "Namnet får vara högst $NAME_MAX_LENGTH tecken.", "name")
            }
            pension.addProperty("name", name)
            ok(obj("accountName" to name))
        }

        router.get("pension/advice/about") { req, state ->
            req.requireSession()
            ok(advice(state).objOrNull("about"))
        }
        router.post("pension/advice/sessions") { req, state ->
            val session = req.requireSession()
            val type = req.field("sessionType")
            if (advice(state).array("sessionTypes").none { it.asString == type }) {
                throw ApiError(400, "UNKNOWN_SESSION_TYPE", "Rådgivningen finns inte.", "sessionType")
            }
            val adviceSession = obj("id" to UUID.randomUUID().toString(), "type" to type, "current" to 2, "answers" to JsonObject())
            session.customer.add("pensionAdvice", adviceSession)
            created(page(state, adviceSession, 2))
        }
        router.post("pension/advice/sessions/{id}/answers") { req, state ->
            val adviceSession = adviceSession(req)
            val questionId = req.body.int("questionId")
            if (questionId == null || questionId != adviceSession.int("current")) {
                throw ApiError(409, "NOT_CURRENT_QUESTION", "Frågan är inte den som rådgivningen står på.")
            }
            val pages = advice(state).objects("pages")
            val answers = req.body.objOrNull("answers") ?: JsonObject()
            pages[questionId - 1].objOrNull("answers")?.entrySet()?.forEach { (field, values) ->
                val value = answers.str(field) ?: throw ApiError(400, "MISSING_ANSWER", "Svara på frågan.", field)
                if (values.asJsonArray.none { it.asString == value }) {
                    throw ApiError(400, "INVALID_ANSWER", "Svaret finns inte bland alternativen.", field)
                }
            }
            when (pages[questionId - 1].str("questionType")) {
                "SelectInsuranceContract" -> chooseInsurance(req.requireSession().customer, answers)
                RECOMMENDATION -> if (answers.str("adviceExecuted") != "true" ||
                    adviceSession.objOrNull("recommendation")?.bool("executed") != true) {
                    throw ApiError(409, "NOT_APPROVED", "Rådet är inte godkänt.")
                }
            }
            pages[questionId - 1].array("numbers").forEach { field ->
                val value = answers.str(field.asString)
                    ?: throw ApiError(400, "MISSING_ANSWER", "Svara på frågan.", field.asString)
                if ((value.toLongOrNull() ?: -1) < 0) {
                    throw ApiError(400, "INVALID_ANSWER", "Ange ett belopp på 0 kr eller mer.", field.asString)
                }
            }
            adviceSession.objOrNull("answers")!!.add(questionId.toString(), answers)
            val next = questionId + 1
            adviceSession.addProperty("current", next)
            if (next > pages.size) {
                ok(obj("sessionId" to adviceSession.str("id"), "completed" to true))
            } else {
                ok(page(state, adviceSession, next))
            }
        }
        router.get("pension/advice/sessions/{id}/questions/{questionId}") { req, state ->
            val adviceSession = adviceSession(req)
            val questionId = req.param("questionId").toIntOrNull()
                ?.takeIf { it in 1..advice(state).objects("pages").size }
                ?: throw ApiError(404, "NO_SUCH_QUESTION", "Frågan finns inte.")
            adviceSession.addProperty("current", questionId)
            ok(page(state, adviceSession, questionId))
        }
        router.post("pension/sso/samltoken") { req, _ ->
            req.requireSession()
            if (req.field("systemId") != "MINPENSION") {
                throw ApiError(400, "UNKNOWN_SYSTEM", "Systemet finns inte.", "systemId")
            }
            ok(obj("accessToken" to UUID.randomUUID().toString(), "expiresIn" to TOKEN_SECONDS))
        }
    }

    /**
     * The portfolio the kept answers lead to: the first of `pensionAdvice.portfolios` (by `maxRiskyAnswers`)
     * that takes as many risky choices as the risk questions were given; with the account it goes to, the
     * activity preference and the occupational pension's value as answered.
     */
    private fun recommend(state: BankState, adviceSession: JsonObject): JsonObject {
        val answers = adviceSession.objOrNull("answers")!!.entrySet().map { it.value.asJsonObject }
        val risky = answers.count { it.str("riskyAlternativeSelected") == "true" }
        val portfolios = advice(state).objects("portfolios")
        val portfolio = portfolios.firstOrNull { risky <= (it.int("maxRiskyAnswers") ?: 0) } ?: portfolios.last()
        val selected = JsonObject().apply { answers.forEach { a -> a.entrySet().forEach { (k, v) -> add(k, v) } } }
        return obj(
            "funds" to portfolio.array("funds"),
            "accountName" to advice(state).str("accountName"),
            "activityPreference" to selected.str("activityPreference"),
            "selectedAnswers" to selected,
            "savingsAmount" to obj("amount" to answers.firstOrNull { it.has("activePlan") }?.str("totalValue")?.toLongOrNull()),
        )
    }

    /** The customer's insurances the advice is on: their occupational pensions, as the holdings list them. */
    private fun adviceInsurances(customer: JsonObject): List<JsonObject> =
        customer.objects("pensions").filter { it.str("kind") == "OCCUPATIONAL" }

    /** An insurance as the advice lists it, with whether it is of the other kinds. */
    private fun insurance(it: JsonObject): Pair<JsonObject, JsonObject> = obj(
        "name" to it.str("name"), "accountNumber" to it.str("accountNumber"), "fullyFormattedNumber" to it.str("fullyFormattedNumber"),
        "isActive" to it.bool("active"), "amount" to obj("amountValue" to it.str("totalValue")?.toBigDecimal()), "payoutAge" to it.int("payoutAge"),
        "payoutPeriodYears" to it.int("payoutPeriodYears"), "productCode" to it.str("productCode"),
        "links" to obj("tdeLink" to obj("method" to "GET", "href" to "pension/advice/insurances/${it.str("id")}")),
    ) to it

    /** The answer of the insurance chosen: an active one of the customer's, its allocation whole percents of 100 in all. */
    private fun chooseInsurance(customer: JsonObject, answers: JsonObject) {
        val insurance = adviceInsurances(customer)
            .firstOrNull { it.bool("active") == true && it.str("fullyFormattedNumber") == answers.str("policyNumber") }
            ?: throw ApiError(400, "INVALID_ANSWER", "Välj en av dina pensioner.", "policyNumber")
        val shares = listOf("allocationBonds", "allocationCredit", "allocationEquity", "allocationOther").map { field ->
            answers.str(field)?.toIntOrNull()?.takeIf { it in 0..100 }
                ?: throw ApiError(400, "INVALID_ANSWER", "Fördelningen ska anges i hela procent.", field)
        }
        if (shares.sum() != 100) throw ApiError(400, "INVALID_ANSWER", "Fördelningen ska vara 100 procent.", "allocationEquity")
        answers.addProperty("accountNumber", insurance.str("accountNumber"))
        answers.addProperty("insuranceId", insurance.str("id"))
    }

    /** The id of the insurance chosen in the session, if its page is answered. */
    private fun chosenInsurance(adviceSession: JsonObject, pages: List<JsonObject>): String? {
        val page = pages.indexOfFirst { it.str("questionType") == "SelectInsuranceContract" } + 1
        return adviceSession.objOrNull("answers")?.objOrNull(page.toString())?.str("insuranceId")
    }

    /** The customer's age in whole years today, from the personal number's date of birth. */
    private fun age(customer: JsonObject): Int? = customer.str("personalNumber")?.take(8)
        ?.let { runCatching { java.time.LocalDate.parse(it, java.time.format.DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull() }
        ?.let { java.time.Period.between(it, java.time.LocalDate.now()).years }

    /**
     * The forecast: each pension's capital at the payout age (today's value and the yearly contributions, salary
     * times its share, growing by the yearly growth), the state pension paid for life (to the data's age), the
     * occupational pension and the private pension savings over the payout period. What they lack of the wanted
     * share of the salary over the payout period is what the customer would save more, spread over the months
     * until the payout age with the same growth.
     */
    private fun calculate(state: BankState, body: JsonObject, age: Int): JsonObject {
        val rules = state.data.objOrNull("pensionCalculator") ?: throw ApiError(404, "NO_CALCULATOR", "Pensionsberäkningen finns inte.")
        fun amount(field: String, required: Boolean): Long? {
            val value = body.objOrNull(field)?.num("amount")
            if (value == null) return if (required) throw ApiError(400, "INVALID_INPUT", "Fyll i ett belopp.", field) else null
            if (value.signum() < 0) throw ApiError(400, "INVALID_INPUT", "Ange ett belopp på 0 kr eller mer.", field)
            return value.toLong()
        }
        fun whole(field: String, range: IntRange): Int = body.int(field)?.takeIf { it in range }
            ?: throw ApiError(400, "INVALID_INPUT", "Värdet ska vara mellan ${range.first} och ${range.last}.", field)
        val salary = amount("subjectSalaryPerMonth", true)!!.takeIf { it > 0 }
            ?: throw ApiError(400, "INVALID_INPUT", "Fyll i en lön över 0 kr.", "subjectSalaryPerMonth")
        val percent = whole("scenarioTargetPensionLevelPercentOfSalary", 1..200)
        val payoutAge = whole("scenarioPensionPayoutAge", 0..120)
        val period = whole("scenarioTargetPensionPayoutPeriodYears", 1..40)
        if (payoutAge <= age) throw ApiError(400, "PAYOUT_AGE_PASSED", "Välj en pensionsålder över din ålder, $age år.", "scenarioPensionPayoutAge")
        val plans = rules.objOrNull("occupationalContribution")!!
        val plan = body.str("occupationalPensionPlan") ?: rules.str("defaultPlan")!!
        val planShare = plans.num(plan)?.toDouble() ?: throw ApiError(400, "INVALID_INPUT", "Kollektivavtalet finns inte.", "occupationalPensionPlan")

        val growth = rules.num("annualGrowth")!!.toDouble()
        val years = payoutAge - age
        val growthFactor = Math.pow(1 + growth, years.toDouble())
        val annuity = (growthFactor - 1) / growth
        fun capital(today: Long?, yearly: Double) = (today ?: 0) * growthFactor + yearly * annuity
        val lifeMonths = maxOf(1, (rules.int("lifeLongUntilAge") ?: 85) - payoutAge) * 12
        val periodMonths = period * 12

        // Whole kronor a month, so that what is lacking and the benefits add up to the wanted pension.
        val state = Math.round(capital(amount("currentValueStatePension", false), salary * 12 * rules.num("statePensionContribution")!!.toDouble()) / lifeMonths).toDouble()
        val occupational = Math.round(capital(amount("currentValueOccupationalPension", false), salary * 12 * planShare) / periodMonths).toDouble()
        val individual = Math.round(capital(amount("currentValuePrivatePensionPrivateSavings", false), 0.0) / periodMonths).toDouble()
        val wanted = Math.round(salary * percent / 100.0).toDouble()
        val lacking = maxOf(0.0, wanted - state - occupational - individual)
        val saving = lacking * periodMonths / (12 * annuity)
        fun kr(value: Double) = obj("amount" to Math.round(value))
        return obj(
            "monthlySalary" to obj("amount" to salary),
            "scenarioTargetPensionLevelPercentOfSalary" to percent,
            "scenarioPensionPayoutAge" to payoutAge,
            "scenarioTargetPensionPayoutPeriodYears" to period,
            "scenarioOutput" to obj(
                "additionalSavingPerMonth" to kr(saving),
                "benefitStatePensionPerMonth" to kr(state),
                "benefitOccupationalPensionPerMonth" to kr(occupational),
                "benefitIndividualPensionSavingsPerMonth" to kr(individual),
                "benefitPrivateSavingsPerMonth" to kr(0.0),
                "additionalBenefitPrivateSavingsPerMonth" to kr(lacking),
            ),
        )
    }

    /** The goal as the holdings list it: its pensions ([accountIds]) with their values, and their sum. */
    private fun goal(pensions: List<JsonObject>, goal: JsonObject): JsonObject {
        val ids = goal.array("accountIds").map { it.asString }
        val accounts = pensions.filter { it.str("id") in ids }.map {
            obj(
                "id" to it.str("id"), "name" to it.str("name"), "fullyFormattedNumber" to it.str("fullyFormattedNumber"),
                "totalValue" to obj("value" to it.str("totalValue")?.toDouble(), "currency" to "SEK"),
            )
        }
        return goal.without("accountIds").apply {
            add("accounts", tree(accounts))
            add("value", tree(obj("value" to accounts.sumOf { it.objOrNull("totalValue")?.get("value")?.asDouble ?: 0.0 }, "currency" to "SEK")))
        }
    }

    private fun date(text: String): LocalDate = runCatching { LocalDate.parse(text) }.getOrNull()
        ?: throw ApiError(400, "INVALID_PERIOD", "Ange en period med ett från-datum före till-datumet.")

    /** A transaction of the data as the app lists it: a fund's trade (with its quantity and price) or a cash event. */
    private fun transaction(t: JsonObject): JsonObject {
        fun kr(value: BigDecimal?) = value?.let { obj("value" to it, "currency" to "SEK") }
        return obj(
            "transactionId" to t.str("id"),
            "transactionDate" to t.str("date"),
            "transactionTypeText" to t.str("typeText"),
            "underlyingInstrument" to if (t.str("fundCode") != null) "FUND" else "CASH",
            "instrumentName" to t.str("fundName"),
            "description" to t.str("typeText"),
            "amount" to kr(t.num("amount")),
            "quantity" to t.num("quantity"),
            "price" to kr(t.num("price")),
        )
    }

    /** An order of [pension] as the app lists it: SUBMITTED ones may be deleted, through their DELETE link. */
    private fun order(pension: JsonObject, o: JsonObject): JsonObject = o.deepCopy().apply {
        val cancellable = o.str("status") == "SUBMITTED"
        addProperty("cancellable", cancellable)
        addProperty("isAndromeda", pension.bool("isEligibleForAndromedaRequests") == true)
        if (cancellable) {
            add("links", tree(listOf(obj("method" to "DELETE", "href" to "pension/holdings/${pension.str("id")}/orders/${o.int("orderId")}"))))
        }
    }

    /**
     * What a fund's yearly charges ([ongoingChargesPercent], of which [bankSharePercent] goes to the bank) take of
     * [COST_EXAMPLE_AMOUNT] kr invested for a year, if the fund rises 5 %, stands still or falls 5 %.
     */
    private fun fundCosts(fund: JsonObject): JsonObject {
        val charges = BigDecimal(fund.str("ongoingChargesPercent") ?: "0")
        val bankShare = BigDecimal(fund.str("bankSharePercent") ?: "0")
        fun kr(value: BigDecimal) = "%,d".format(java.util.Locale.ROOT, value.setScale(0, java.math.RoundingMode.HALF_UP).toLong()).replace(',', ' ')
        fun pct(value: BigDecimal) = value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString().replace('.', ',')
        fun effect(growthPercent: Int): JsonObject {
            val before = BigDecimal(COST_EXAMPLE_AMOUNT).multiply(BigDecimal(100 + growthPercent)).divide(BigDecimal(100))
            val fee = before.multiply(charges).divide(BigDecimal(100))
            val commission = before.multiply(bankShare).divide(BigDecimal(100))
            return obj(
                "amount" to kr(before), "amountAfterFees" to kr(before - fee),
                "totalFeesAmount" to kr(fee), "totalFeesPercent" to pct(charges),
                "provisionAmount" to kr(commission), "provisionPercent" to pct(bankShare),
            )
        }
        return obj(
            "descriptionCumulativeEffect" to "Så påverkar fondens kostnader ${kr(BigDecimal(COST_EXAMPLE_AMOUNT))} kr som placeras i ett år, " +
                "om fonden går upp 5 %, står still eller går ner 5 %.",
            "cumulativeEffectHigh" to effect(5), "cumulativeEffectMid" to effect(0), "cumulativeEffectLow" to effect(-5),
        )
    }

    private class Buy(val account: JsonObject, val amount: BigDecimal, val transferDate: LocalDate?, val periodicity: String?, val orders: List<JsonObject>)

    /** The buy by allocation of the request's body into the pension of its path, checked as the routes say ([Buy]). */
    private fun checkedBuy(req: Request): Buy {
        val pension = pension(req)
        if (!buyable(pension)) throw notBuyable()
        val body = req.body
        val account = body.str("accountId")?.let { req.requireSession().requireProfile().byId("accounts", it) }
            ?: throw ApiError(400, "NO_ACCOUNT", "Välj ett konto att ta pengar från.", "accountId")
        val minimum = pension.objOrNull("buyByAllocation")?.num("minimumAmount") ?: BigDecimal.ZERO
        val amount = body.num("amount")?.setScale(2, java.math.RoundingMode.HALF_UP)
        if (amount == null || amount <= BigDecimal.ZERO || amount < minimum) {
            throw ApiError(400, "AMOUNT_TOO_LOW", "Lägsta belopp är ${minimum.toPlainString()} kr.", "amount")
        }
        if (amount > account.num("balance")!!) {
            throw ApiError(409, "INSUFFICIENT_FUNDS", "Det finns inte tillräckligt med pengar på kontot.", "amount")
        }
        val transferDate = body.str("transferDate")?.let { text ->
            runCatching { LocalDate.parse(text) }.getOrNull()?.takeIf { !it.isBefore(LocalDate.now()) }
                ?: throw ApiError(400, "DATE_IN_PAST", "Välj en dag från och med i dag.", "transferDate")
        }
        val periodicity = body.str("periodicity")
        if (periodicity != null && periodicity !in PERIODICITIES) {
            throw ApiError(400, "UNKNOWN_PERIODICITY", "Välj hur ofta köpet ska göras.", "periodicity")
        }
        if (periodicity != null && transferDate == null) {
            throw ApiError(400, "NO_START_DATE", "Välj den dag det första köpet ska göras.", "transferDate")
        }
        val shares = pension.getAsJsonObject("details").getAsJsonObject("allocations").objects("allocations")
        var rest = amount
        val orders = shares.mapIndexed { index, share ->
            val part = if (index == shares.lastIndex) rest
            else amount.multiply(BigDecimal(share.str("percentage"))).divide(BigDecimal(100), 2, java.math.RoundingMode.DOWN)
            rest -= part
            obj("fundName" to share.str("fundName"), "isin" to share.str("isin"), "amount" to part)
        }
        return Buy(account, amount, transferDate, periodicity, orders)
    }

    /** A pension the bank lets be bought into by its allocation: one whose allocation may be changed, that the data allows it for. */
    private fun buyable(pension: JsonObject): Boolean = allocationChangeable(pension) && pension.objOrNull("buyByAllocation") != null

    private fun notBuyable() = ApiError(409, "BUY_NOT_ALLOWED", "Det går inte att köpa enligt fördelningen i den här pensionen.")

    /** A pension whose coming deposits buy funds by an allocation the customer chooses, while it is not paying out. */
    private fun allocationChangeable(pension: JsonObject): Boolean {
        val details = pension.objOrNull("details") ?: return false
        return details.objOrNull("allocations") != null && details.objOrNull("summary")?.bool("isUnderPayment") != true
    }

    private fun pension(req: Request): JsonObject =
        req.requireSession().customer.byId("pensions", req.param("id"))
            ?: throw ApiError(404, "NO_SUCH_PENSION", "Pensionen finns inte.")

    private fun advice(state: BankState): JsonObject = state.data.objOrNull("pensionAdvice")
        ?: throw ApiError(404, "NO_PENSION_ADVICE", "Pensionsrådgivning erbjuds inte.")

    private fun adviceSession(req: Request): JsonObject =
        req.requireSession().customer.objOrNull("pensionAdvice")?.takeIf { it.str("id") == req.param("id") }
            ?: throw ApiError(404, "NO_SUCH_SESSION", "Rådgivningen finns inte.")

    private fun page(state: BankState, adviceSession: JsonObject, questionId: Int): JsonObject {
        val page = advice(state).objects("pages")[questionId - 1]
        return obj(
            "sessionId" to adviceSession.str("id"),
            "questionId" to questionId,
            "questionType" to page.str("questionType"),
            "destination" to page.str("destination"),
            "highLimit" to page.int("highLimit"),
            "lowLimit" to page.int("lowLimit"),
            "questionNumber" to page.str("questionNumber"),
            "questionFqn" to page.str("questionFqn"),
            "generalViewInfo" to page.objOrNull("generalViewInfo"),
            "viewInfo" to if (page.str("questionType") == RECOMMENDATION) recommend(state, adviceSession) else null,
            "previousAnswers" to (adviceSession.objOrNull("answers")?.objOrNull(questionId.toString()) ?: JsonObject()),
        )
    }
}
