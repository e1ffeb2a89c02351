// Stand-in for the bank's back end (not to be had here): the routes of budget and expenses.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.time.LocalDate
import java.time.YearMonth
import java.util.Locale

/**
 * The expense control's overview (its months are TransactionsRoutes' `finance-manager/periods`, the profile's `expenseControl`
 * StartPageRoutes': optedIn, smallPurchaseLimit, budgets). A period is given as ?fromDate&toDate ("2025-05-01", "2025-05-31"),
 * 400 PERIOD_INVALID for a from after the to or a date that is none, 403 NOT_OPTED_IN for a profile that does not use
 * the expense control. An expense is a transaction of a negative amount ("exclude from budget" (210) and transfers
 * between own accounts (212) left out), counted as a positive one; income is a deposit on a transaction account,
 * saving one on a savings account.
 * Amount = {value, formattedValue ("1 234,50 kr"), formattedValueWithNoDecimals ("1 235")}
 *
 * GET finance-manager/overview              -> 200 {cashFlows: [{type: EXPENSE|INCOME|SAVING, totalAmount, subText,
 *                                             subAmount (the month before's), changeDescription, percentage (the change
 *                                             against the month before, for the expenses), changeIndicator UP|DOWN|NEUTRAL}]}
 * GET finance-manager/overview/categories   ?type=EXPENSE|INCOME|SAVING -> 200 {cashFlowCategories: [{category: {id, name,
 *                                             parentCategoryId}, amount, percentage, percentageWithOutDecimal}]} by main
 *                                             category (Okategoriserat, 112, for none), largest first
 * GET finance-manager/overview/base-flex    -> 200 {expensesOverview: [{expenseType: BASE|FLEX, totalAmount,
 *                                             percentageWithOutDecimal}]} the fixed costs (a category marked
 *                                             isFixedExpenses, or its main category so marked) and the others
 * GET finance-manager/overview/small-purchases -> 200 {smallPurchaseAmountLimit, transactionCount, amount, percentage
 *                                             (of the month's expenses), averagePeriodText, averageAmount (a month of the
 *                                             three before)}: the expenses under the profile's limit
 * GET finance-manager/overview/tags         -> 200 {tags: [{id, name, summary: {transactionsCount, totalAmount}}]}
 * GET finance-manager/budgets               -> 200 {budgets: [{id, category: {id, name}, plannedAmount, spentAmount,
 *                                             remainingAmount}]} each budget and what the month's expenses left of it
 *                                             (formattedValue without " kr", as TransactionsRoutes' budget)
 * GET finance-manager/tags-history (session, profile) -> 200 {tags: [{id, name, summary: {count, amount: {value}}}]}
 *                                             every tag of the profile with all its transactions
 *
 * The older expense control's consent and settings (the profile's expenseControl {optedIn, smallPurchaseLimit,
 * incomeSetting MONTH|CUSTOM, startDay}):
 * GET finance-manager/consent (session, profile) -> 200 {optedIn} whether the profile uses the expense control
 * POST finance-manager/consent (session, profile) -> 204; the profile uses it from now on (small purchases under 100 kr,
 *                                             the calendar month, no budgets where it had none); 403 CORPORATE_PROFILE
 *                                             for a company's profile, which has no expense control
 * GET finance-manager/status (session, profile) -> 200 {status: READY, lastUpdated} the profile's transactions are in
 *                                             their categories (the stand-in puts them there as they come), as of now;
 *                                             403 NOT_OPTED_IN
 * GET finance-manager/settings (session, profile) -> 200 {smallPurchaseLimit, incomeSetting, startDay}; 403 NOT_OPTED_IN
 * PUT finance-manager/settings/small-purchase-limit (session, profile) {amount} -> 200 the settings as GET gives them,
 *                                             with the new limit; 400 AMOUNT_INVALID for none, a negative one or one
 *                                             above 500 kr; 403 NOT_OPTED_IN
 */
object BudgetRoutes : Routes {
    private const val UNCATEGORIZED = 112

    override fun register(router: Router) {
        registerConsent(router)
        router.get("finance-manager/overview") { req, state ->
            val (profile, period) = overviewRequest(req)
            val before = YearMonth.from(period.start).minusMonths(1).let { it.atDay(1)..it.atEndOfMonth() }
            fun flow(type: String, subText: String): JsonObject {
                val now = sum(entries(profile, period, type))
                val then = sum(entries(profile, before, type))
                val change = if (then.signum() == 0) null else (now - then).multiply(BigDecimal(100)).divide(then, 1, RoundingMode.HALF_UP)
                return obj(
                    "type" to type, "totalAmount" to amount(now), "subText" to subText, "subAmount" to amount(then),
                    "changeDescription" to if (type == "EXPENSE" && change != null) "mot förra månaden" else null,
                    "percentage" to change?.abs(),
                    "changeIndicator" to when (change?.signum()) { 1 -> "UP"; -1 -> "DOWN"; else -> "NEUTRAL" },
                )
            }
            ok(obj("cashFlows" to listOf(flow("EXPENSE", "Förra månaden"), flow("INCOME", "Förra månaden"), flow("SAVING", "Förra månaden"))))
        }
        router.get("finance-manager/overview/categories") { req, state ->
            val (profile, period) = overviewRequest(req)
            val found = entries(profile, period, req.query["type"] ?: "EXPENSE")
            val total = sum(found)
            val rows = found.groupBy { mainCategory(state, it.int("categoryId")) }
                .map { (category, list) -> category to sum(list) }.sortedByDescending { it.second }
            ok(obj("cashFlowCategories" to rows.map { (category, value) ->
                val share = value.multiply(BigDecimal(100)).divide(total, 2, RoundingMode.HALF_UP)
                obj("category" to category, "amount" to amount(value), "percentage" to share,
                    "percentageWithOutDecimal" to share.setScale(0, RoundingMode.HALF_UP).toInt())
            }))
        }
        router.get("finance-manager/overview/base-flex") { req, state ->
            val (profile, period) = overviewRequest(req)
            val (base, flex) = entries(profile, period, "EXPENSE").partition { isFixed(state, it.int("categoryId")) }
            val total = sum(base) + sum(flex)
            ok(obj("expensesOverview" to listOf("BASE" to sum(base), "FLEX" to sum(flex)).map { (type, value) ->
                obj("expenseType" to type, "totalAmount" to amount(value),
                    "percentageWithOutDecimal" to if (total.signum() == 0) 0 else value.multiply(BigDecimal(100)).divide(total, 0, RoundingMode.HALF_UP))
            }))
        }
        router.get("finance-manager/overview/small-purchases") { req, _ ->
            val (profile, period) = overviewRequest(req)
            val limit = BigDecimal(optedIn(profile).int("smallPurchaseLimit") ?: 0)
            fun small(range: ClosedRange<LocalDate>) = entries(profile, range, "EXPENSE").filter { it.num("amount")!! < limit }
            val found = small(period)
            val total = sum(entries(profile, period, "EXPENSE"))
            val month = YearMonth.from(period.start)
            val average = (1L..3L).map { month.minusMonths(it) }.map { sum(small(it.atDay(1)..it.atEndOfMonth())) }
                .fold(BigDecimal.ZERO, BigDecimal::add).divide(BigDecimal(3), 2, RoundingMode.HALF_UP)
            ok(obj(
                "smallPurchaseAmountLimit" to limit.toInt(), "transactionCount" to found.size, "amount" to amount(sum(found)),
                "percentage" to if (total.signum() == 0) 0 else sum(found).multiply(BigDecimal(100)).divide(total, 1, RoundingMode.HALF_UP),
                "averagePeriodText" to "Snitt per månad, tre månader", "averageAmount" to amount(average),
            ))
        }
        router.get("finance-manager/overview/tags") { req, _ ->
            val (profile, period) = overviewRequest(req)
            val inPeriod = transactions(profile, period)
            ok(obj("tags" to profile.objects("tags").map { tag ->
                val tagged = inPeriod.filter { t -> t.array("tags").any { it.asString == tag.str("name") } }
                obj("id" to tag.str("id"), "name" to tag.str("name"),
                    "summary" to obj("transactionsCount" to tagged.size, "totalAmount" to amount(sum(tagged).negate())))
            }))
        }
        router.get("finance-manager/budgets") { req, state ->
            val (profile, period) = overviewRequest(req)
            val all = state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }
            ok(obj("budgets" to optedIn(profile).objects("budgets").mapNotNull { budget ->
                val category = all.firstOrNull { it.int("id") == budget.int("categoryId") } ?: return@mapNotNull null
                val ids = listOf(category.int("id")) + category.objects("children").map { it.int("id") }
                val spent = sum(entries(profile, period, "EXPENSE").filter { it.int("categoryId") in ids })
                val planned = budget.num("targetAmount")!!
                obj("id" to budget.str("id"), "category" to obj("id" to category.int("id"), "name" to category.str("name")),
                    "plannedAmount" to budgetAmount(planned), "spentAmount" to budgetAmount(spent), "remainingAmount" to budgetAmount(planned - spent))
            }))
        }
        router.get("finance-manager/tags-history") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val all = profile.objects("accounts").flatMap { it.objects("transactions") }
            ok(obj("tags" to profile.objects("tags").map { tag ->
                val tagged = all.filter { t -> t.array("tags").any { it.asString == tag.str("name") } }
                obj("id" to tag.str("id"), "name" to tag.str("name"),
                    "summary" to obj("count" to tagged.size, "amount" to obj("value" to TransactionsRoutes.formatted(tagged.fold(BigDecimal.ZERO) { s, t -> s + t.num("amount")!! }))))
            }))
        }
    }

    private fun registerConsent(router: Router) {
        router.get("finance-manager/consent") { req, _ ->
            ok(obj("optedIn" to (req.requireSession().requireProfile().objOrNull("expenseControl")?.bool("optedIn") == true)))
        }
        router.post("finance-manager/consent") { req, _ ->
            val profile = req.requireSession().requireProfile()
            if (profile.str("type") == "CORPORATE") throw ApiError(403, "CORPORATE_PROFILE", "Utgiftskollen finns inte för företag.")
            val control = profile.objOrNull("expenseControl") ?: JsonObject().also { profile.add("expenseControl", it) }
            control.addProperty("optedIn", true)
            if (control.int("smallPurchaseLimit") == null) control.addProperty("smallPurchaseLimit", 100)
            if (!control.has("budgets")) control.add("budgets", tree(emptyList<Any>()))
            noContent()
        }
        router.get("finance-manager/status") { req, _ ->
            optedIn(req.requireSession().requireProfile())
            ok(obj("status" to "READY", "lastUpdated" to java.time.LocalDateTime.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString()))
        }
        router.get("finance-manager/settings") { req, _ -> ok(settings(optedIn(req.requireSession().requireProfile()))) }
        router.put("finance-manager/settings/small-purchase-limit") { req, _ ->
            val control = optedIn(req.requireSession().requireProfile())
            val amount = req.body.int("amount")
            if (amount == null || amount < 0 || amount > 500) throw ApiError(400, "AMOUNT_INVALID", "Välj en gräns mellan 0 och 500 kr.", "amount")
            control.addProperty("smallPurchaseLimit", amount)
            ok(settings(control))
        }
    }

    private fun settings(control: JsonObject) = obj(
        "smallPurchaseLimit" to (control.int("smallPurchaseLimit") ?: 0),
        "incomeSetting" to (control.str("incomeSetting") ?: "MONTH"),
        "startDay" to (control.int("startDay") ?: 25),
    )

    /** The session's profile, which must use the expense control, and the query's period. */
    private fun overviewRequest(req: Request): Pair<JsonObject, ClosedRange<LocalDate>> {
        val profile = req.requireSession().requireProfile()
        val (from, to) = listOf("fromDate", "toDate").map { runCatching { LocalDate.parse(req.query[it]) }.getOrNull() }
        if (from == null || to == null || from > to) throw ApiError(400, "PERIOD_INVALID", "Perioden är ogiltig.", "fromDate")
        optedIn(profile)
        return profile to from..to
    }

    private fun optedIn(profile: JsonObject): JsonObject = profile.objOrNull("expenseControl")?.takeIf { it.bool("optedIn") == true }
        ?: throw ApiError(403, "NOT_OPTED_IN", "Du använder inte utgiftskollen.")

    private fun transactions(profile: JsonObject, period: ClosedRange<LocalDate>): List<JsonObject> =
        profile.objects("accounts").flatMap { account -> account.objects("transactions").map { it.deepCopy().apply { addProperty("accountType", account.str("type")) } } }
            .filter { t -> t.str("date")?.let { LocalDate.parse(it) in period } == true && t.num("amount") != null }

    /** The period's transactions of [type] (EXPENSE, INCOME, SAVING), amounts made positive. */
    private fun entries(profile: JsonObject, period: ClosedRange<LocalDate>, type: String): List<JsonObject> =
        transactions(profile, period).filter { t ->
            val amount = t.num("amount")!!
            when (type) {
                "INCOME" -> amount.signum() > 0 && t.str("accountType") != "SAVINGS"
                "SAVING" -> amount.signum() > 0 && t.str("accountType") == "SAVINGS"
                else -> amount.signum() < 0 && t.int("categoryId") !in listOf(210, 212)
            }
        }.onEach { it.addProperty("amount", it.num("amount")!!.abs()) }

    private fun sum(list: List<JsonObject>): BigDecimal = list.fold(BigDecimal.ZERO) { s, t -> s + t.num("amount")!! }

    /** The main category of [id] as {id, name, parentCategoryId}; Okategoriserat for none. */
    private fun mainCategory(state: BankState, id: Int?): JsonObject {
        val main = state.data.objects("categories").firstOrNull { m -> m.int("id") == id || m.objects("children").any { it.int("id") == id } }
            ?: return obj("id" to UNCATEGORIZED, "name" to "Okategoriserat", "parentCategoryId" to UNCATEGORIZED)
        return obj("id" to main.int("id"), "name" to main.str("name"), "parentCategoryId" to main.int("id"))
    }

    private fun isFixed(state: BankState, id: Int?): Boolean {
        val main = state.data.objects("categories").firstOrNull { m -> m.int("id") == id || m.objects("children").any { it.int("id") == id } }
            ?: return false
        return (listOf(main) + main.objects("children")).any { it.int("id") == id && it.bool("isFixedExpenses") == true } ||
            main.bool("isFixedExpenses") == true
    }

    /** A budget's amounts as TransactionsRoutes' budget gives them: formattedValue without the currency. */
    private fun budgetAmount(value: BigDecimal) = amount(value).apply { addProperty("formattedValue", str("formattedValue")!!.removeSuffix(" kr")) }

    private fun amount(value: BigDecimal) = obj(
        "value" to value,
        "formattedValue" to TransactionsRoutes.formatted(value),
        "formattedValueWithNoDecimals" to NumberFormat.getIntegerInstance(Locale.forLanguageTag("sv-SE")).format(value),
    )
}
