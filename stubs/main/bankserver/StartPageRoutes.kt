// Stand-in for the bank's back end (not to be had here): the routes of the start page.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/**
 * What the start page shows of the chosen profile.
 *
 * GET startpage/accounts            (session, profile) -> 200 {accounts: [{id, name, accountNumber, balance, currency, type}],
 *                                                          errorMessage: null}
 * GET startpage/transactions?count= (session, profile) -> 200 {transactions: [Transaction]} the newest [count] (all
 *                                                          when not given) of the profile's accounts, newest first
 *
 * GET startpage/payment-baseinfo    (session, profile, link PaymentBaseinfo) -> 200 {accounts: [...], toAccounts: [...]} the accounts
 *                                                          payments can be made from (as startpage/accounts, with isDefault
 *                                                          for the profile's defaultPaymentAccountId), and all
 *                                                          the profile's accounts, which a transfer can go to,
 *                                                          and the payment service (PaymentsRoutes.paymentService)
 *
 * Transaction = {id, accountId, title, subtitle (the date), date, amount: {value, currency}, isPending}
 *
 * Expense control (the profile's expenseControl {optedIn, budgets: [{id, categoryId, targetAmount}]}; the month is
 * the month of the profile's newest transaction, the average that of the six months before it; a budget counts the
 * spending of its category and its subcategories, from the transactions' categoryId):
 * GET startpage/budgets             (session, profile) -> 200 {optedIn, budgets: [{id, categoryId, targetAmount,
 *                                                          spendingAmount, averageAmount, description (the month)}]}
 * DELETE startpage/budgets/{categoryId} (session, profile) -> 204; 404 when the profile has no budget of that category
 * GET budgets                       (session, profile) -> 200 {items: [{id, subCategory: {id, name, categoryId (its
 *                                                          main category)}, averageAmount: {value}, spendingAmount:
 *                                                          {value}, progress (spent of the target, percent)}]}
 * DELETE budgets/{budgetId}         (session, profile) -> 204; 404 when the profile has no such budget
 * GET startpage/small-purchases    (session, profile) -> 200 {optedIn, details: {monthName, spentAmount (the limit
 *                                                          expenseControl.smallPurchaseLimit), previousAmount (spent in
 *                                                          purchases under the limit in the six months of history, the
 *                                                          period the swidget shows it under), limitAmount (the monthly
 *                                                          average of the six months before, whole kronor), history (those
 *                                                          six months, "2025-04", oldest first)}}; details null when not
 *                                                          opted in
 * GET small-purchases               (session, profile) -> 200 {optedIn, details: {monthName, previousAmount (the six months
 *                                                          as text), spentAmount, limitAmount (the limit), limit: {amount}
 *                                                          (spent this month), history: {amount} (the monthly average)}}
 * GET categories                    () -> 200 {categories: [{id, name, children: [{id, name, parentCategoryId}]}]}
 *
 * GET startpage/ongoing-cases       (session, profile) -> 200 {cases: [{id, title, status}], total} the cases the bank
 *                                                          is still handling for the profile
 *
 * GET reminders                     (session, profile) -> 200 {reminders: [{type, count}], eInvoiceSum, complete}: what is
 *                                                          left to handle of the profile's payments (REJECTED_PAYMENTS:
 *                                                          status REJECTED; UNSIGNED_PAYMENTS: status UNSIGNED, a
 *                                                          company profile's too, as the private app, this build,
 *                                                          counts them; the corporate app's ORDERS_TO_APPROVE is not
 *                                                          served) and eInvoices
 *                                                          (INCOMING_EINVOICES: status NEW, eInvoiceSum their amount);
 *                                                          kinds with none left out; complete when none is left of a
 *                                                          profile that has payments or e-invoices
 *
 * PUT notifications/push-settings   (session) {enabled, personalisedOffers} -> 204; kept as the customer's
 *                                                          `pushNotifications`; 400 for a missing field
 */
object StartPageRoutes : Routes {
    override fun register(router: Router) {
        registerCorporate(router)
        registerFavouriteAccount(router)
        router.get("startpage/accounts") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("accounts" to profile.objects("accounts").map(::account), "errorMessage" to null))
        }
        router.get("startpage/payment-baseinfo") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj(
                "accounts" to profile.objects("accounts").filter { it.str("type") == "TRANSACTION" }.map { account ->
                    account(account).apply { addProperty("isDefault", account.str("id") == profile.str("defaultPaymentAccountId")) }
                },
                "toAccounts" to profile.objects("accounts").map(::account),
                *PaymentsRoutes.paymentService(profile).toTypedArray(),
            ))
        }
        router.link("PaymentBaseinfo", "GET", "startpage/payment-baseinfo")
        router.get("startpage/transactions") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val transactions = profile.objects("accounts")
                .flatMap { account -> account.objects("transactions").map { transaction(account, it) } }
                .sortedByDescending { it.str("date") }
            val count = req.query["count"]?.toIntOrNull() ?: transactions.size
            ok(obj("transactions" to transactions.take(count)))
        }
        registerSwidgetsA(router)
        router.put("notifications/push-settings") { req, _ ->
            val customer = req.requireSession().customer
            val settings = listOf("enabled", "personalisedOffers").associateWith {
                req.body.bool(it) ?: throw ApiError(400, "MISSING_FIELD", "Fältet $it saknas.", it)
            }
            customer.add("pushNotifications", obj(*settings.toList().toTypedArray()))
            Response(204, null)
        }
    }

    /** The routes of the budget, small purchases, ongoing cases and to-pay swidgets. */
    private fun registerSwidgetsA(router: Router) {
        router.get("categories") { _, state -> ok(obj("categories" to state.data.objects("categories"))) }
        router.get("startpage/budgets") { req, state ->
            val profile = req.requireSession().requireProfile()
            val control = profile.objOrNull("expenseControl")
            ok(obj(
                "optedIn" to (control?.bool("optedIn") == true),
                "budgets" to control?.objects("budgets").orEmpty().map { budget(state, profile, it) },
            ))
        }
        router.delete("startpage/budgets/{categoryId}") { req, _ ->
            removeBudget(req) { it.str("categoryId") == req.param("categoryId") }
        }
        router.get("budgets") { req, state ->
            val profile = req.requireSession().requireProfile()
            val budgets = profile.objOrNull("expenseControl")?.objects("budgets").orEmpty().map { budget(state, profile, it) }
            ok(obj("items" to budgets.map {
                val category = category(state, it.int("categoryId"))
                val spent = it.num("spendingAmount")!!
                obj(
                    "id" to it.str("id"),
                    "subCategory" to obj("id" to category?.int("id"), "name" to category?.str("name"),
                        "categoryId" to (category?.int("parentCategoryId") ?: category?.int("id"))),
                    "averageAmount" to obj("value" to it.num("averageAmount")),
                    "spendingAmount" to obj("value" to spent),
                    "progress" to spent.multiply(BigDecimal(100)).divide(it.num("targetAmount"), 1, RoundingMode.HALF_UP),
                )
            }))
        }
        router.get("startpage/small-purchases") { req, _ ->
            smallPurchases(req) { profile, month, limit, _, previous, average ->
                obj(
                    "monthName" to monthName(month), "spentAmount" to limit, "previousAmount" to previous,
                    "limitAmount" to average.setScale(0, RoundingMode.HALF_UP),
                    "history" to (6 downTo 1).map { month.minusMonths(it.toLong()).toString() },
                )
            }
        }
        router.get("small-purchases") { req, _ ->
            smallPurchases(req) { _, month, limit, spent, _, average ->
                obj(
                    "monthName" to monthName(month),
                    "previousAmount" to "${monthName(month.minusMonths(6))} – ${monthName(month.minusMonths(1))}",
                    "spentAmount" to spent, "limitAmount" to limit,
                    "limit" to obj("amount" to spent), "history" to obj("amount" to average),
                )
            }
        }
        router.delete("budgets/{budgetId}") { req, _ -> removeBudget(req) { it.str("id") == req.param("budgetId") } }
        router.get("startpage/ongoing-cases") { req, _ ->
            val cases = req.requireSession().requireProfile().objects("ongoingCases")
            ok(obj("cases" to cases, "total" to cases.size))
        }
        router.get("reminders") { req, _ -> reminders(req.requireSession().requireProfile()) }
        // The assistant card shows its welcome until the customer has talked with the assistant.
        router.get("startpage/virtual-assistant") { req, _ ->
            val conversations = req.requireSession().requireProfile().objects("assistantConversations")
            ok(obj("state" to if (conversations.isEmpty()) "EXPANDED" else "COLLAPSED"))
        }
    }

    private fun reminders(profile: JsonObject): Response {
        val payments = profile.objects("payments")
        val eInvoices = profile.objects("eInvoices")
        val newEInvoices = eInvoices.filter { it.str("status") == "NEW" }
        val reminders = listOf(
            "REJECTED_PAYMENTS" to payments.count { it.str("status") == "REJECTED" },
            "UNSIGNED_PAYMENTS" to payments.count { it.str("status") == "UNSIGNED" },
            "INCOMING_EINVOICES" to newEInvoices.size,
        ).filter { it.second > 0 }.map { obj("type" to it.first, "count" to it.second) }
        val sum = newEInvoices.fold(BigDecimal.ZERO) { total, it -> total + it.num("amount")!! }
        return ok(obj(
            "reminders" to reminders,
            "eInvoiceSum" to if (newEInvoices.isEmpty()) null else String.format(Locale("sv", "SE"), "%,.2f kr", sum),
            "complete" to (reminders.isEmpty() && (payments.isNotEmpty() || eInvoices.isNotEmpty())),
        ))
    }

    /** A budget with what was spent in its category this month and on average in the six months before. */
    private fun budget(state: BankState, profile: JsonObject, budget: JsonObject): JsonObject {
        val categoryIds = category(state, budget.int("categoryId"))
            ?.let { listOf(it.int("id")) + it.objects("children").map { child -> child.int("id") } }.orEmpty()
        val month = currentMonth(profile)
        return budget.deepCopy().apply {
            add("spendingAmount", tree(spending(profile, categoryIds::contains) { YearMonth.from(it) == month }))
            add("averageAmount", tree(spending(profile, categoryIds::contains) {
                YearMonth.from(it) in month.minusMonths(6)..month.minusMonths(1)
            }.divide(BigDecimal(6), 2, RoundingMode.HALF_UP)))
            addProperty("description", monthName(month))
        }
    }

    /**
     * The profile's small purchases (those under its expenseControl.smallPurchaseLimit): [details] gets the month,
     * the limit, what was spent in them this month, in the six months before, and their monthly average then.
     */
    private fun smallPurchases(
        req: Request,
        details: (JsonObject, YearMonth, Int, BigDecimal, BigDecimal, BigDecimal) -> JsonObject,
    ): Response {
        val profile = req.requireSession().requireProfile()
        val control = profile.objOrNull("expenseControl")
        val limit = control?.int("smallPurchaseLimit")
        if (control?.bool("optedIn") != true || limit == null) return ok(obj("optedIn" to false, "details" to null))
        val month = currentMonth(profile)
        val transactions = profile.objects("accounts").flatMap { it.objects("transactions") }
        fun sum(inMonths: (YearMonth) -> Boolean) = transactions
            .filter { inMonths(YearMonth.from(LocalDate.parse(it.str("date")))) && it.num("amount")!!.signum() < 0 }
            .map { it.num("amount")!!.negate() }.filter { it < BigDecimal(limit) }
            .fold(BigDecimal.ZERO, BigDecimal::add)
        val previous = sum { it in month.minusMonths(6)..month.minusMonths(1) }
        val average = previous.divide(BigDecimal(6), 2, RoundingMode.HALF_UP)
        return ok(obj("optedIn" to true, "details" to details(profile, month, limit, sum { it == month }, previous, average)))
    }

    private fun monthName(month: YearMonth) =
        month.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.forLanguageTag("sv"))

    /** The category [id] of the bank's category tree, at any level. */
    private fun category(state: BankState, id: Int?): JsonObject? = state.data.objects("categories")
        .flatMap { listOf(it) + it.objects("children") }.firstOrNull { it.int("id") == id }

    /** The month of the profile's newest transaction. */
    private fun currentMonth(profile: JsonObject): YearMonth = profile.objects("accounts")
        .flatMap { it.objects("transactions") }.mapNotNull { it.str("date") }.maxOrNull()
        ?.let { YearMonth.from(LocalDate.parse(it)) } ?: YearMonth.now()

    /** What the profile spent (as a positive amount) in the transactions whose category and date pass. */
    private fun spending(profile: JsonObject, category: (Int?) -> Boolean, date: (LocalDate) -> Boolean): BigDecimal =
        profile.objects("accounts").flatMap { it.objects("transactions") }
            .filter { category(it.int("categoryId")) && date(LocalDate.parse(it.str("date"))) && it.num("amount")!!.signum() < 0 }
            .fold(BigDecimal.ZERO) { sum, it -> sum - it.num("amount")!! }

    /** Removes the profile's budget that [matches]: 204, or 404 when there is none. */
    private fun removeBudget(req: Request, matches: (JsonObject) -> Boolean): Response {
        val budgets = req.requireSession().requireProfile().objOrNull("expenseControl")?.array("budgets")
        val budget = budgets?.firstOrNull { matches(it.asJsonObject) }
            ?: throw ApiError(404, "BUDGET_NOT_FOUND", "Budgeten finns inte.")
        budgets.remove(budget)
        return noContent()
    }

    private fun account(account: JsonObject) = obj(
        "id" to account.str("id"), "name" to account.str("name"),
        "accountNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
        "balance" to account.num("balance"), "currency" to account.str("currency"), "type" to account.str("type")
    )

    private fun transaction(account: JsonObject, transaction: JsonObject) = obj(
        "id" to transaction.str("id"), "accountId" to account.str("id"),
        "title" to transaction.str("text"), "subtitle" to transaction.str("date"), "date" to transaction.str("date"),
        "amount" to obj("value" to transaction.num("amount"), "currency" to account.str("currency")),
        "isPending" to (transaction.bool("pending") ?: false)
    )

    // --- Corporate start page (corporate latest transactions swidget) ---
    //
    // GET startpage/corp-transactions   (session, profile) -> 200 {transactions: [Transaction, subtitle: its type
    //                                     (the row shows the date on a line of its own)] the newest
    //                                     [CORP_TRANSACTIONS] of the profile's favourite account (its first when
    //                                     none is flagged), newest first, hasMoreTransactions,
    //                                     limitedFunctionalityDescription: null}
    private const val CORP_TRANSACTIONS = 8

    // GET startpage/corp-kyc            (session, profile) -> 200 {kycCase: null, or the profile's corpKyc {caseId,
    //                                     caseType, reminderLevel, authorized} with companyName: the profile's name}
    private fun registerCorporate(router: Router) {
        router.get("startpage/corp-kyc") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val kyc = profile.objOrNull("corpKyc")?.deepCopy()?.apply { addProperty("companyName", profile.str("name")) }
            ok(obj("kycCase" to kyc))
        }
        router.get("startpage/corp-transactions") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            val favourite = accounts.firstOrNull { it.bool("favourite") == true } ?: accounts.firstOrNull()
            val transactions = favourite?.objects("transactions").orEmpty()
                .map { t -> transaction(favourite!!, t).apply { addProperty("subtitle", t.str("type")) } }
                .sortedByDescending { it.str("date") }
            ok(obj(
                "transactions" to transactions.take(CORP_TRANSACTIONS),
                "hasMoreTransactions" to (transactions.size > CORP_TRANSACTIONS),
                "limitedFunctionalityDescription" to null,
            ))
        }
    }

    // --- Corporate start page: the favourite account of the latest transactions swidget ---
    //
    // GET  startpage/favourite-accounts (session, profile) -> 200 {accounts: [{id, name, formattedAccount,
    //                                     formattedBalance, selectable (a transaction account), favourite}]}
    // POST startpage/favourite-account  (session, profile) {accountId} -> 204; that account becomes the profile's
    //                                     only favourite; 404 for an account not the profile's, 400 for one not
    //                                     selectable
    private fun registerFavouriteAccount(router: Router) {
        router.get("startpage/favourite-accounts") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            ok(obj("accounts" to accounts.map {
                obj(
                    "id" to it.str("id"), "name" to it.str("name"),
                    "formattedAccount" to "${it.str("clearingNumber")}, ${it.str("number")}",
                    "formattedBalance" to String.format(java.util.Locale("sv", "SE"), "%,.2f %s",
                        it.num("balance")?.toDouble() ?: 0.0, it.str("currency")),
                    "selectable" to (it.str("type") == "TRANSACTION"), "favourite" to (it.bool("favourite") == true)
                )
            }))
        }
        router.post("startpage/favourite-account") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            val chosen = accounts.firstOrNull { it.str("id") == req.field("accountId") }
                ?: throw ApiError(404, "ACCOUNT_NOT_FOUND", "Kontot finns inte.")
            if (chosen.str("type") != "TRANSACTION") throw ApiError(400, "NOT_SELECTABLE", "Kontot kan inte väljas.")
            accounts.forEach { it.addProperty("favourite", it === chosen) }
            Response(204, null)
        }
    }
}
