// Stand-in for the bank's back end (not to be had here): the routes of monthly savings in funds.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate
import java.time.YearMonth

/**
 * The fund market and the chosen profile's monthly savings (its `monthlySavings`, in the data of monthly-savings.json).
 *
 * GET    funds/v1/list                           () -> 200 {funds: [{fundCode, name, isin, fundCompanyId, threeMonths,
 *                                                   fiveYears, fee, risk, type}]}: type the fund type (EQUITY, FIXED_INCOME, MIXED),
 *                                                   fundCompanyId the fund company as the market's filters name it
 * GET    monthlysavings/v1/accounts              (session, profile) -> 200 {accounts: [{id, name, accountNumber, balance}]}
 * GET    monthlysavings/v1/savings               (session, profile) -> 200 {savings: [Saving + accountName, accountNumber,
 *                                                   depositAccountName, depositAccountNumber]}: deposit the account the
 *                                                   funds are bought into, the customer's fund account (else its first)
 * POST   monthlysavings/v1/savings               (session, profile) {accountId, amount, dayOfMonth, allocations}
 *                                                   -> 201 Saving, kept and listed afterwards
 * PUT    monthlysavings/v1/savings/{id}          (session, profile) {accountId, amount, dayOfMonth, allocations}
 *                                                   -> 200 Saving, changed
 * DELETE monthlysavings/v1/savings/{id}          (session, profile) -> 204, stopped: no longer listed
 * POST   monthlysavings/v1/savings/{id}/pause    (session, profile) {months} -> 200 Saving + pausedMonth (yyyy-MM), accountName,
 *                                                   accountNumber: the next withdrawal is skipped; 400 PAUSE_TOO_LONG (months other than
 *                                                   1, the most the bank allows), 400 ALREADY_PAUSED (that withdrawal
 *                                                   is already skipped)
 * POST   monthlysavings/v1/savings/{id}/boost    (session, profile) {accountId, amount, purchases: [{fundId, amount}]}
 *                                                   -> 201 {id, date, accountId, amount, purchases}: a one-off purchase of
 *                                                   the saving's funds; the amount is drawn from the account (a
 *                                                   transaction on it) and the boost is kept in the saving's `boosts`.
 *                                                   400 UNKNOWN_ACCOUNT, AMOUNT_TOO_LOW (under 100 kronor), UNKNOWN_FUND
 *                                                   (a fund not of the saving), PURCHASES_NOT_AMOUNT (the parts do not
 *                                                   add up to the amount); 409 INSUFFICIENT_FUNDS (the balance does
 *                                                   not cover it)
 *        PUT, DELETE, pause and boost: 404 NO_SUCH_SAVING (no saving of that id of the profile)
 *
 * GET    funds/v1/information?fundIds=a,b     () -> 200 {funds: [{fundId, name, cutOffTime, documents: [{title, url}],
 *                                                   costsDocument}]}: the funds' information, in the order asked;
 *                                                   400 UNKNOWN_FUND (a fund the bank does not have)
 * POST   funds/v1/costsandcharges              () {orders: [{fundId, amount}]} -> 200 {totalCost, funds: [{fundId,
 *                                                   amount, oneOff, performance, ongoing, inducements, other,
 *                                                   transaction: {amount, percentage}, totalCost}]}: each charge the
 *                                                   fund's percent (its `charges`) of its part of the order, the
 *                                                   inducements part of the ongoing charge and not added again;
 *                                                   400 NO_AMOUNT (no fund, or no amount to price), UNKNOWN_FUND
 *
 * Link PortfolioMonthlySavingBaseInfo (the start of a new saving is offered with it): GET monthlysavings/v1/savings.
 *
 * Saving = {id, accountId, amount, dayOfMonth, allocations: [{fundId, name, percent}]}
 * A saving is refused with 400 when the account is not the profile's (UNKNOWN_ACCOUNT, accountId), the amount is
 * under 100 kronor (AMOUNT_TOO_LOW, amount), the day is not 1-28 (INVALID_DAY, dayOfMonth), a fund is unknown
 * (UNKNOWN_FUND, allocations) or the funds' percents are not each above 0 and together 100
 * (ALLOCATION_NOT_100, allocations), or a fund's part of the amount is under 100 kronor (FUND_AMOUNT_TOO_LOW,
 * allocations).
 */
object MonthlySavingsRoutes : Routes {
    private val MIN_AMOUNT = BigDecimal(100)

    override fun register(router: Router) {
        router.link("PortfolioMonthlySavingBaseInfo", "GET", "monthlysavings/v1/savings")
        router.get("funds/v1/list") { _, state -> ok(obj("funds" to state.data.array("funds"))) }
        router.get("funds/v1/information") { req, state ->
            val funds = state.data.objects("funds")
            ok(obj("funds" to req.query["fundIds"].orEmpty().split(',').filter { it.isNotBlank() }.map { id ->
                val fund = funds.firstOrNull { it.str("fundCode") == id }
                    ?: throw ApiError(400, "UNKNOWN_FUND", "Fonden finns inte.", "fundIds")
                obj("fundId" to id, "name" to fund.str("name"), "cutOffTime" to fund.str("cutOffTime"),
                    "documents" to (fund.get("documents") ?: JsonArray()), "costsDocument" to fund.str("costsDocument"))
            }))
        }
        router.post("funds/v1/costsandcharges") { req, state -> costAndCharges(req, state) }
        router.get("monthlysavings/v1/accounts") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("accounts" to profile.objects("accounts").map { account ->
                obj("id" to account.str("id"), "name" to account.str("name"), "balance" to account.num("balance"),
                    "accountNumber" to listOfNotNull(account.str("clearingNumber"), account.str("number")).joinToString(" "))
            }))
        }
        router.get("monthlysavings/v1/savings") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("savings" to savings(profile).map { withAccount(req.requireSession(), it.asJsonObject) }))
        }
        router.post("monthlysavings/v1/savings") { req, state ->
            val session = req.requireSession()
            val saving = validSaving(req, state, session.requireProfile()).apply { addProperty("id", state.newId("ms")) }
            savings(session.requireProfile()).add(saving)
            created(saving)
        }
        router.put("monthlysavings/v1/savings/{id}") { req, state ->
            val profile = req.requireSession().requireProfile()
            val saving = existing(req, profile)
            val changed = validSaving(req, state, profile)
            changed.entrySet().forEach { (key, value) -> saving.add(key, value) }
            ok(saving)
        }
        router.delete("monthlysavings/v1/savings/{id}") { req, _ ->
            val profile = req.requireSession().requireProfile()
            savings(profile).remove(existing(req, profile))
            noContent()
        }
        router.post("monthlysavings/v1/savings/{id}/boost") { req, state -> boost(req, state) }
        router.post("monthlysavings/v1/savings/{id}/pause") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val saving = existing(req, profile)
            if (req.body.int("months") != 1) {
                throw ApiError(400, "PAUSE_TOO_LONG", "Ett sparande kan pausas i högst en månad.", "months")
            }
            val next = nextWithdrawalMonth(saving.int("dayOfMonth") ?: 1)
            if (saving.str("pausedMonth") == next) throw ApiError(400, "ALREADY_PAUSED", "Sparandet är redan pausat.")
            saving.addProperty("pausedMonth", next)
            ok(withAccount(req.requireSession(), saving))
        }
    }

    private val CHARGES = listOf("oneOff", "performance", "ongoing", "inducements", "other", "transaction")

    private fun costAndCharges(req: Request, state: BankState): Response {
        val funds = state.data.objects("funds")
        val orders = req.body.objects("orders")
        val amounts = orders.map { it.num("amount") ?: BigDecimal.ZERO }
        if (orders.isEmpty() || amounts.fold(BigDecimal.ZERO, BigDecimal::add).signum() <= 0) {
            throw ApiError(400, "NO_AMOUNT", "Ange ett belopp för att se kostnaderna.", "orders")
        }
        var total = BigDecimal.ZERO
        val costs = orders.mapIndexed { index, order ->
            val fund = funds.firstOrNull { it.str("fundCode") == order.str("fundId") }
                ?: throw ApiError(400, "UNKNOWN_FUND", "Fonden finns inte.", "orders")
            val charges = fund.objOrNull("charges")
            val amount = amounts[index]
            val cost = obj("fundId" to order.str("fundId"), "amount" to amount)
            var fundTotal = BigDecimal.ZERO
            CHARGES.forEach { kind ->
                val percentage = charges?.num(kind) ?: BigDecimal.ZERO
                val charge = amount.multiply(percentage).divide(BigDecimal(100)).setScale(2, java.math.RoundingMode.HALF_UP)
                cost.add(kind, obj("amount" to charge, "percentage" to percentage))
                if (kind != "inducements") fundTotal += charge
            }
            cost.addProperty("totalCost", fundTotal)
            total += fundTotal
            cost
        }
        return ok(obj("totalCost" to total, "funds" to costs))
    }

    private fun boost(req: Request, state: BankState): Response {
        val profile = req.requireSession().requireProfile()
        val saving = existing(req, profile)
        val account = req.body.str("accountId")?.let { profile.byId("accounts", it) }
            ?: throw ApiError(400, "UNKNOWN_ACCOUNT", "Kontot finns inte.", "accountId")
        val amount = req.body.num("amount")
        if (amount == null || amount < MIN_AMOUNT) throw ApiError(400, "AMOUNT_TOO_LOW", "Det minsta beloppet är 100 kr.", "amount")
        val funds = saving.objects("allocations").map { it.str("fundId") }
        val purchases = req.body.objects("purchases").map { purchase ->
            if (purchase.str("fundId") !in funds) throw ApiError(400, "UNKNOWN_FUND", "Fonden finns inte i sparandet.", "purchases")
            obj("fundId" to purchase.str("fundId"), "amount" to (purchase.num("amount") ?: BigDecimal.ZERO))
        }
        if (purchases.isEmpty() || purchases.fold(BigDecimal.ZERO) { sum, it -> sum + it.num("amount")!! }.compareTo(amount) != 0) {
            throw ApiError(400, "PURCHASES_NOT_AMOUNT", "Fördelningen ska vara hela beloppet.", "purchases")
        }
        state.moveMoney(account, null, amount, "Fondköp månadssparande")
        val boost = obj("id" to state.newId("boost"), "date" to LocalDate.now().toString(), "accountId" to account.str("id"),
            "amount" to amount, "purchases" to purchases)
        saving.array("boosts").add(boost)
        return created(boost)
    }

    /** The month (yyyy-MM) of the saving's next withdrawal on [day]: this month's, or next month's once the day is past. */
    private fun nextWithdrawalMonth(day: Int): String {
        val today = LocalDate.now()
        return YearMonth.from(today).let { if (today.dayOfMonth >= day) it.plusMonths(1) else it }.toString()
    }

    /** The saving as the bank answers it: with the name and number of the account it is drawn from and of the one it buys into. */
    private fun withAccount(session: Session, saving: JsonObject): JsonObject = saving.deepCopy().apply {
        session.requireProfile().byId("accounts", str("accountId") ?: "")?.let { account ->
            addProperty("accountName", account.str("name"))
            addProperty("accountNumber", listOfNotNull(account.str("clearingNumber"), account.str("number")).joinToString(" "))
        }
        val portfolios = session.customer.objects("portfolios")
        (portfolios.firstOrNull { it.str("type") == "FUNDACCOUNT" } ?: portfolios.firstOrNull())?.let { portfolio ->
            addProperty("depositAccountName", portfolio.str("name"))
            addProperty("depositAccountNumber", portfolio.str("accountNumber"))
        }
    }

    private fun savings(profile: JsonObject): JsonArray {
        if (!profile.has("monthlySavings")) profile.add("monthlySavings", JsonArray())
        return profile.getAsJsonArray("monthlySavings")
    }

    private fun existing(req: Request, profile: JsonObject): JsonObject =
        savings(profile).map { it.asJsonObject }.firstOrNull { it.str("id") == req.param("id") }
            ?: throw ApiError(404, "NO_SUCH_SAVING", "Månadssparandet finns inte.")

    private fun validSaving(req: Request, state: BankState, profile: JsonObject): JsonObject {
        val accountId = req.body.str("accountId")
        if (accountId == null || profile.byId("accounts", accountId) == null) {
            throw ApiError(400, "UNKNOWN_ACCOUNT", "Kontot finns inte.", "accountId")
        }
        val amount = req.body.num("amount")
        if (amount == null || amount < MIN_AMOUNT) {
            throw ApiError(400, "AMOUNT_TOO_LOW", "Det minsta beloppet är 100 kr.", "amount")
        }
        val day = req.body.int("dayOfMonth")
        if (day == null || day !in 1..28) throw ApiError(400, "INVALID_DAY", "Välj en dag mellan 1 och 28.", "dayOfMonth")
        val funds = state.data.objects("funds")
        val allocations = req.body.objects("allocations").map { allocation ->
            val fund = funds.firstOrNull { it.str("fundCode") == allocation.str("fundId") }
                ?: throw ApiError(400, "UNKNOWN_FUND", "Fonden finns inte.", "allocations")
            obj("fundId" to fund.str("fundCode"), "name" to fund.str("name"), "percent" to allocation.num("percent"))
        }
        val percents = allocations.map { it.num("percent") ?: BigDecimal.ZERO }
        if (allocations.isEmpty() || percents.any { it.signum() <= 0 } || percents.fold(BigDecimal.ZERO, BigDecimal::add).compareTo(BigDecimal(100)) != 0) {
            throw ApiError(400, "ALLOCATION_NOT_100", "Fördelningen ska vara 100 %.", "allocations")
        }
        if (percents.any { amount.multiply(it).compareTo(MIN_AMOUNT.multiply(BigDecimal(100))) < 0 }) {
            throw ApiError(400, "FUND_AMOUNT_TOO_LOW", "Varje fond ska få minst 100 kr.", "allocations")
        }
        return obj("accountId" to accountId, "amount" to amount, "dayOfMonth" to day, "allocations" to allocations)
    }
}
