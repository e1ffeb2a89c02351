// Stand-in for the bank's back end (not to be had here): the routes of transactions and their categories.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/**
 * The budgets are StartPageRoutes' (the profile's `expenseControl.budgets`, `{id, categoryId, targetAmount}`); the category tree
 * is the data's `categories`.
 *
 * PUT startpage/budgets/{categoryId} (session, profile) {targetAmount} -> 204; sets the budget of that category (a new
 *                                   one when it has none); 400 AMOUNT_INVALID for a missing amount or one not above 0,
 *                                   404 CATEGORY_NOT_FOUND for a category not in the tree, 403 NOT_OPTED_IN when the
 *                                   profile does not use the expense control
 * PUT transactions/{id}/category    (session, profile) {categoryId} -> 200 {transaction: MenigaTransaction}; the
 *                                   profile's transaction is kept in that category (and counts as confirmed); 404 TRANSACTION_NOT_FOUND for a transaction not
 *                                   the profile's, 400 CATEGORY_INVALID for a category not in the tree, 400 RESERVED for a
 *                                   reserved (pending) transaction, which can't be put in another category
 * PUT categories/{categoryId}/expense-type (session, profile) {isFixedExpenses} -> 204; the category (main or sub) counts
 *                                   among the fixed costs or the flexible ones; 404 CATEGORY_NOT_FOUND for a category not
 *                                   in the tree, 400 CATEGORY_EXCLUDED for "exclude from budget" (210) and its own, 403
 *                                   NOT_OPTED_IN when the profile does not use the expense control
 * GET servertime                    () -> 200 {serverTime} this machine's time ("2025-05-31T12:00:00")
 * GET finance-manager/accounts      (session, profile) -> 200 {accounts: [SpendingAccount]} the profile's accounts
 *
 * A transaction's details (the data's transactions: {id, date, text, amount, pending?, categoryId?, uncertain?, tags?,
 * data?: {SwishFromName, SwishFromNumber, SwishToName, SwishToNumber, BgNumber, PgNumber, AccountingDate},
 * rixInstReference?, rixInst?: the instant payment's details}); the profile's tags are its `tags` [{id, name}]:
 * GET transactions/{id}              (session, profile) -> 200 MenigaTransaction; 404 TRANSACTION_NOT_FOUND
 * GET transactions/{id}/rix-inst     (session, profile) -> 200 {details} the instant payment's details; 404 NO_DETAILS for
 *                                   a transaction that was no instant payment
 * GET transactions/{id}/payment-history (session, profile) -> 200 {transactions: [MenigaTransaction]} the other
 *                                   transactions paid to the same Bankgiro (BgNumber) or PlusGiro (PgNumber) number,
 *                                   newest first; 400 NOT_A_GIRO_PAYMENT for a transaction paid to neither
 * PUT transactions/{id}/tags         (session, profile) {tags: [name]} -> 200 MenigaTransaction with these tags; a new
 *                                   name joins the profile's tags; 400 TAG_INVALID for a blank name or one longer than
 *                                   30 characters, 400 RESERVED for a pending transaction
 * GET tags                           (session, profile) -> 200 {tags: [{id, name, transactionsCount, totalAmount}]} each
 *                                   tag with the number of transactions that carry it and the sum of their amounts
 * GET tags/{name}/transactions      (session, profile) -> 200 {transactions: [MenigaTransaction]} the transactions that
 *                                   carry the tag, newest first; 404 TAG_NOT_FOUND for a tag not the profile's
 * PUT tags/{name}                    (session, profile) {name} -> 200 {transactions} the tag renamed on the profile and its
 *                                   transactions; 404 TAG_NOT_FOUND, 400 TAG_INVALID as for tagging, 409 TAG_EXISTS for a
 *                                   name another tag has
 * DELETE tags/{name}                 (session, profile) -> 204; the tag gone from the profile and its transactions; 404
 * GET transactions                 (session, profile) ?text&minAmount&maxAmount&categoryId&accountId&skip&take -> 200
 *                                   {transactions: [MenigaTransaction], totalCount, metaData: {totalCount}} the profile's
 *                                   transactions (of the account accountId) whose text holds text (any case), whose amount,
 *                                   spent or received, is from minAmount to maxAmount, in the category categoryId (or one of
 *                                   its subcategories), newest first, take of them (all) after skip; 400 AMOUNT_RANGE_INVALID
 *                                   for a minAmount above maxAmount
 *
 * The expense control's drill-down (a period is a month: fromDate its first day, toDate its last; an expense is a
 * transaction of a negative amount, counted as a positive one; 400 PERIOD_INVALID for a fromDate after toDate or a date
 * that is none):
 * GET finance-manager/periods        (session, profile) -> 200 {periods: [{title ("maj 2025"), label ("Pågående" for
 *                                   the first), fromDate, toDate}]} the twelve months up to the month of the profile's
 *                                   newest transaction, newest first
 * GET finance-manager/period-transactions (session, profile) ?fromDate&toDate&categoryId&tag&smallPurchases -> 200
 *                                   {transactions: [Transaction], summary: {totalAmount: {value}}} the period's
 *                                   transactions (in the category categoryId or its subcategories, carrying the tag, or
 *                                   the expenses under the profile's small purchase limit), newest first, and their sum;
 *                                   404 CATEGORY_NOT_FOUND, 404 TAG_NOT_FOUND for one not the profile's, 403 NOT_OPTED_IN
 *                                   for small purchases of a profile that does not use the expense control
 * GET finance-manager/cashflow       (session, profile) ?fromDate&toDate&parentCategoryId&expenseType -> 200 {totalAmount:
 *                                   {value}, cashFlowCategories: [{category: {id, name, parentCategoryId}, amount: {value},
 *                                   percentageWithOutDecimal}]} the period's expenses by main category (by the
 *                                   subcategories of parentCategoryId; by the main categories of the fixed (BASE) or the
 *                                   flexible (FLEX) costs), largest first, "exclude from budget" (210) and income (1) left
 *                                   out; 403 NOT_OPTED_IN, 404 CATEGORY_NOT_FOUND
 * GET finance-manager/budgets/{categoryId} (session, profile) ?fromDate&toDate -> 200 {id, category: {id, name},
 *                                   plannedAmount, spentAmount, remainingAmount: {formattedValue, formattedValueWithNoDecimals}}
 *                                   the budget of the category and what the period's expenses in it (and its
 *                                   subcategories) left of it; 404 BUDGET_NOT_FOUND, 403 NOT_OPTED_IN
 *
 * Transaction = {id, accountId, title, subtitle (the date), date, amount: {value, currency}, isPending,
 *                categorizationDetails: {category: {categoryId, name}, tags, isUncertain}}
 *
 * MenigaTransaction = {id, date, description, amount, currency, isPending, accountId, categoryId, tags, data, typeCode
 *                      (289 for a pending one), rixInstReference, isUncertainlyCategorized, notCategorized (the text),
 *                      formattedAmount}
 * SpendingAccount = {id, name, type: TRANSACTION_ACCOUNT|SAVING_ACCOUNT, clearingNumber, accountNumber, balance,
 *                    availableAmount (formatted "8 120,00 kr"), isMenigaEnabled (the account's `menigaEnabled`, else
 *                    whether the profile uses the expense control)}
 */
object TransactionsRoutes : Routes {
    override fun register(router: Router) {
        router.put("startpage/budgets/{categoryId}") { req, state ->
            val profile = req.requireSession().requireProfile()
            val categoryId = req.param("categoryId").toIntOrNull()
            val amount = req.body.num("targetAmount")
            if (amount == null || amount.signum() <= 0) throw ApiError(400, "AMOUNT_INVALID", "Ange ett belopp över 0 kr.")
            if (categoryId !in categoryIds(state)) throw ApiError(404, "CATEGORY_NOT_FOUND", "Kategorin finns inte.")
            val control = profile.objOrNull("expenseControl")
            if (control?.bool("optedIn") != true) throw ApiError(403, "NOT_OPTED_IN", "Du använder inte utgiftskollen.")
            val budget = control.objects("budgets").firstOrNull { it.int("categoryId") == categoryId }
                ?: obj("id" to state.newId("b"), "categoryId" to categoryId).also { control.array("budgets").add(it) }
            budget.addProperty("targetAmount", amount)
            noContent()
        }
        router.put("transactions/{id}/category") { req, state ->
            val transaction = req.requireSession().requireProfile().objects("accounts").flatMap { it.objects("transactions") }
                .firstOrNull { it.str("id") == req.param("id") } ?: throw ApiError(404, "TRANSACTION_NOT_FOUND", "Transaktionen finns inte.")
            val categoryId = req.body.int("categoryId")
            if (categoryId == null || categoryId !in categoryIds(state)) throw ApiError(400, "CATEGORY_INVALID", "Kategorin finns inte.")
            if (transaction.bool("pending") == true) throw ApiError(400, "RESERVED", "Ett reserverat belopp kan inte kategoriseras om.")
            transaction.addProperty("categoryId", categoryId)
            transaction.remove("uncertain")
            val account = req.requireSession().requireProfile().objects("accounts").first { it.objects("transactions").contains(transaction) }
            ok(obj("transaction" to menigaTransaction(account, transaction)))
        }
        router.put("categories/{categoryId}/expense-type") { req, state ->
            val profile = req.requireSession().requireProfile()
            val isFixed = req.body.bool("isFixedExpenses") ?: throw ApiError(400, "TYPE_MISSING", "Välj fast eller rörlig kostnad.")
            val category = state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }
                .firstOrNull { it.int("id") == req.param("categoryId").toIntOrNull() }
                ?: throw ApiError(404, "CATEGORY_NOT_FOUND", "Kategorin finns inte.")
            if (category.int("id") == 210 || category.int("parentCategoryId") == 210) {
                throw ApiError(400, "CATEGORY_EXCLUDED", "En kategori utanför budgeten är varken fast eller rörlig.")
            }
            if (profile.objOrNull("expenseControl")?.bool("optedIn") != true) throw ApiError(403, "NOT_OPTED_IN", "Du använder inte utgiftskollen.")
            category.addProperty("isFixedExpenses", isFixed)
            noContent()
        }
        router.get("servertime") { _, _ -> ok(obj("serverTime" to LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString())) }
        router.get("finance-manager/accounts") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("accounts" to profile.objects("accounts").map { spendingAccount(profile, it) }))
        }
        registerTransactions(router)
        registerTags(router)
        registerSearch(router)
        PeriodRoutes.register(router)
    }

    private fun registerTransactions(router: Router) {
        router.get("transactions/{id}") { req, _ ->
            val (account, transaction) = transaction(req)
            ok(menigaTransaction(account, transaction))
        }
        router.get("transactions/{id}/rix-inst") { req, _ ->
            val details = transaction(req).second.objOrNull("rixInst")
                ?: throw ApiError(404, "NO_DETAILS", "Betalningen har inga fler uppgifter.")
            ok(obj("details" to details))
        }
        router.get("transactions/{id}/payment-history") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val (_, transaction) = transaction(req)
            val giro = listOf("BgNumber", "PgNumber").map { it to transaction.objOrNull("data")?.str(it) }
                .firstOrNull { !it.second.isNullOrEmpty() }
                ?: throw ApiError(400, "NOT_A_GIRO_PAYMENT", "Betalningen gick inte till ett bankgiro- eller plusgironummer.")
            val history = profile.objects("accounts").flatMap { account -> account.objects("transactions").map { account to it } }
                .filter { (_, other) -> other.str("id") != transaction.str("id") && other.objOrNull("data")?.str(giro.first) == giro.second }
                .sortedByDescending { it.second.str("date") }
            ok(obj("transactions" to history.map { (account, other) -> menigaTransaction(account, other) }))
        }
        router.put("transactions/{id}/tags") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val (account, transaction) = transaction(req)
            val names = req.body.array("tags").map { it.asString.trim() }.distinct()
            if (names.any { it.isEmpty() || it.length > 30 }) throw ApiError(400, "TAG_INVALID", "En tagg får ha högst 30 tecken.", "tags")
            if (transaction.bool("pending") == true) throw ApiError(400, "RESERVED", "Ett reserverat belopp kan inte taggas.")
            val tags = profile.array("tags")
            names.filter { name -> profile.objects("tags").none { it.str("name") == name } }
                .forEach { name -> tags.add(obj("id" to (profile.objects("tags").mapNotNull { it.str("id")?.toIntOrNull() }.maxOrNull() ?: 0) + 1, "name" to name)) }
            transaction.add("tags", tree(names))
            ok(menigaTransaction(account, transaction))
        }
        router.get("tags") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("tags" to profile.objects("tags").map { tag ->
                val tagged = tagged(profile, tag.str("name")!!).mapNotNull { it.second.num("amount") }
                obj("id" to tag.str("id"), "name" to tag.str("name"), "transactionsCount" to tagged.size,
                    "totalAmount" to tagged.fold(BigDecimal.ZERO, BigDecimal::add))
            }))
        }
    }

    private fun registerSearch(router: Router) {
        router.get("transactions") { req, state ->
            val profile = req.requireSession().requireProfile()
            val (min, max) = listOf("minAmount", "maxAmount").map { req.query[it]?.toBigDecimalOrNull() }
            if (min != null && max != null && min > max) {
                throw ApiError(400, "AMOUNT_RANGE_INVALID", "Det lägsta beloppet får inte vara högre än det högsta.", "minAmount")
            }
            val text = req.query["text"]?.trim().orEmpty()
            val category = req.query["categoryId"]?.toIntOrNull()
            val categories = state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }
                .filter { category != null && (it.int("id") == category || it.int("parentCategoryId") == category) }.mapNotNull { it.int("id") }
            val found = profile.objects("accounts").filter { req.query["accountId"].isNullOrEmpty() || it.str("id") == req.query["accountId"] }
                .flatMap { account -> account.objects("transactions").map { account to it } }
                .filter { (_, t) -> t.str("text").orEmpty().contains(text, ignoreCase = true) }
                .filter { (_, t) -> t.num("amount")?.abs()?.let { (min == null || it >= min) && (max == null || it <= max) } ?: false }
                .filter { (_, t) -> category == null || t.int("categoryId") in categories }
                .sortedByDescending { it.second.str("date") }
            val page = found.drop(req.query["skip"]?.toIntOrNull() ?: 0).take(req.query["take"]?.toIntOrNull() ?: found.size)
            ok(obj(
                "transactions" to page.map { (account, t) -> menigaTransaction(account, t) },
                "totalCount" to found.size, "metaData" to obj("totalCount" to found.size),
            ))
        }
    }

    private fun registerTags(router: Router) {
        router.get("tags/{name}/transactions") { req, _ ->
            val (profile, name) = tag(req)
            ok(obj("transactions" to tagged(profile, name).map { (account, t) -> menigaTransaction(account, t) }))
        }
        router.put("tags/{name}") { req, _ ->
            val (profile, name) = tag(req)
            val newName = req.body.str("name")?.trim().orEmpty()
            if (newName.isEmpty() || newName.length > 30) throw ApiError(400, "TAG_INVALID", "En tagg får ha högst 30 tecken.", "name")
            if (newName != name && profile.objects("tags").any { it.str("name") == newName }) {
                throw ApiError(409, "TAG_EXISTS", "Det finns redan en tagg med det namnet.", "name")
            }
            val transactions = tagged(profile, name)
            transactions.forEach { (_, t) -> t.add("tags", tree(t.array("tags").map { if (it.asString == name) newName else it.asString })) }
            profile.objects("tags").first { it.str("name") == name }.addProperty("name", newName)
            ok(obj("transactions" to transactions.map { (account, t) -> menigaTransaction(account, t) }))
        }
        router.delete("tags/{name}") { req, _ ->
            val (profile, name) = tag(req)
            tagged(profile, name).forEach { (_, t) -> t.add("tags", tree(t.array("tags").map { it.asString }.filter { it != name })) }
            profile.array("tags").remove(profile.objects("tags").indexOfFirst { it.str("name") == name })
            noContent()
        }
    }

    /** The session's profile and the path's tag name; 404 for a tag the profile does not have. */
    private fun tag(req: Request): Pair<JsonObject, String> {
        val profile = req.requireSession().requireProfile()
        val name = req.param("name")
        if (profile.objects("tags").none { it.str("name") == name }) throw ApiError(404, "TAG_NOT_FOUND", "Taggen finns inte.")
        return profile to name
    }

    /** The profile's transactions that carry the tag [name], with their accounts, newest first. */
    private fun tagged(profile: JsonObject, name: String): List<Pair<JsonObject, JsonObject>> =
        profile.objects("accounts").flatMap { account -> account.objects("transactions").map { account to it } }
            .filter { (_, t) -> t.array("tags").any { it.asString == name } }
            .sortedByDescending { it.second.str("date") }

    /** The profile's transaction of the path's id, with its account; 404 for one not the profile's. */
    private fun transaction(req: Request): Pair<JsonObject, JsonObject> =
        req.requireSession().requireProfile().objects("accounts")
            .flatMap { account -> account.objects("transactions").map { account to it } }
            .firstOrNull { it.second.str("id") == req.param("id") }
            ?: throw ApiError(404, "TRANSACTION_NOT_FOUND", "Transaktionen finns inte.")

    internal fun menigaTransaction(account: JsonObject, transaction: JsonObject): JsonObject {
        val pending = transaction.bool("pending") == true
        return obj(
            "id" to transaction.str("id"), "date" to transaction.str("date"), "description" to transaction.str("text"),
            "amount" to transaction.num("amount"), "currency" to account.str("currency"), "isPending" to pending,
            "accountId" to account.str("id"), "categoryId" to transaction.int("categoryId"),
            "tags" to transaction.array("tags"), "data" to transaction.objOrNull("data"), "typeCode" to if (pending) 289 else null,
            "rixInstReference" to transaction.str("rixInstReference"),
            "isUncertainlyCategorized" to (transaction.bool("uncertain") == true), "notCategorized" to transaction.str("text"),
            "formattedAmount" to formatted(transaction.num("amount")),
        )
    }

    private fun spendingAccount(profile: JsonObject, account: JsonObject) = obj(
        "id" to account.str("id"), "name" to account.str("name"),
        "type" to if (account.str("type") == "TRANSACTION") "TRANSACTION_ACCOUNT" else "SAVING_ACCOUNT",
        "clearingNumber" to account.str("clearingNumber"), "accountNumber" to account.str("number"),
        "balance" to formatted(account.num("balance")), "availableAmount" to formatted(account.num("balance")),
        "isMenigaEnabled" to (account.bool("menigaEnabled") ?: (profile.objOrNull("expenseControl")?.bool("optedIn") == true)),
    )

    /** An amount as the app shows money, e.g. "8 120,00 kr". */
    internal fun formatted(amount: java.math.BigDecimal?): String? = amount?.let {
        java.text.NumberFormat.getNumberInstance(java.util.Locale.forLanguageTag("sv-SE"))
            .apply { minimumFractionDigits = 2; maximumFractionDigits = 2 }.format(it) + " kr"
    }

    /** The ids of the category tree, main categories and subcategories. */
    private fun categoryIds(state: BankState): List<Int?> =
        state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }.map { it.int("id") }
}

/** The expense control's drill-down of [TransactionsRoutes]: periods, a period's transactions, its expenses by category, budgets. */
private object PeriodRoutes {
    fun register(router: Router) {
        router.get("finance-manager/periods") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val newest = profile.objects("accounts").flatMap { it.objects("transactions") }.mapNotNull { it.str("date") }.maxOrNull()
            val month = newest?.let { YearMonth.from(LocalDate.parse(it)) } ?: YearMonth.now()
            ok(obj("periods" to (0 until 12).map { i ->
                val m = month.minusMonths(i.toLong())
                obj(
                    "title" to "${m.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.forLanguageTag("sv"))} ${m.year}",
                    "label" to if (i == 0) "Pågående" else null,
                    "fromDate" to m.atDay(1).toString(), "toDate" to m.atEndOfMonth().toString(),
                )
            }))
        }
        router.get("finance-manager/period-transactions") { req, state ->
            val profile = req.requireSession().requireProfile()
            val period = period(req)
            val categoryId = req.query["categoryId"]?.toIntOrNull()
            val inCategory = categoryId?.let { category(state, it) }
            val tag = req.query["tag"]?.takeIf { it.isNotEmpty() }
            if (tag != null && profile.objects("tags").none { it.str("name") == tag }) throw ApiError(404, "TAG_NOT_FOUND", "Taggen finns inte.")
            val limit = if (req.query["smallPurchases"] == "true") {
                BigDecimal(optedIn(profile).int("smallPurchaseLimit") ?: 0)
            } else null
            val found = transactions(profile, period)
                .filter { (_, t) -> inCategory == null || t.int("categoryId") in inCategory }
                .filter { (_, t) -> tag == null || t.array("tags").any { it.asString == tag } }
                .filter { (_, t) -> limit == null || t.num("amount")!!.signum() < 0 && t.num("amount")!!.negate() < limit }
            ok(obj(
                "transactions" to found.map { (account, t) -> transaction(state, account, t) },
                "summary" to obj("totalAmount" to obj("value" to TransactionsRoutes.formatted(found.fold(BigDecimal.ZERO) { sum, (_, t) -> sum + t.num("amount")!! }))),
            ))
        }
        router.get("finance-manager/cashflow") { req, state ->
            val profile = req.requireSession().requireProfile()
            optedIn(profile)
            val period = period(req)
            val parent = req.query["parentCategoryId"]?.toIntOrNull()?.let { id ->
                state.data.objects("categories").firstOrNull { it.int("id") == id } ?: throw ApiError(404, "CATEGORY_NOT_FOUND", "Kategorin finns inte.")
            }
            val fixed = when (req.query["expenseType"]) { "BASE" -> true; "FLEX" -> false; else -> null }
            val groups = parent?.objects("children") ?: state.data.objects("categories").filter { it.int("id") !in listOf(1, 210) }
            val expenses = transactions(profile, period).map { it.second }.filter { it.num("amount")!!.signum() < 0 }
            val rows = groups.map { group ->
                val ids = if (parent != null) listOf(group.int("id")) else listOf(group.int("id")) + group.objects("children").map { it.int("id") }
                val counted = if (fixed == null) ids else (listOf(group) + group.objects("children"))
                    .filter { (it.bool("isFixedExpenses") == true) == fixed }.map { it.int("id") }
                group to expenses.filter { it.int("categoryId") in counted }.fold(BigDecimal.ZERO) { sum, t -> sum - t.num("amount")!! }
            }.filter { it.second.signum() > 0 }.sortedByDescending { it.second }
            val total = rows.fold(BigDecimal.ZERO) { sum, row -> sum + row.second }
            ok(obj(
                "totalAmount" to obj("value" to TransactionsRoutes.formatted(total)),
                "cashFlowCategories" to rows.map { (group, amount) ->
                    obj(
                        "category" to obj("id" to group.int("id"), "name" to group.str("name"), "parentCategoryId" to (group.int("parentCategoryId") ?: group.int("id"))),
                        "amount" to obj("value" to TransactionsRoutes.formatted(amount)),
                        "percentageWithOutDecimal" to amount.multiply(BigDecimal(100)).divide(total, 0, RoundingMode.HALF_UP).toInt(),
                    )
                },
            ))
        }
        router.get("finance-manager/budgets/{categoryId}") { req, state ->
            val profile = req.requireSession().requireProfile()
            val period = period(req)
            val categoryId = req.param("categoryId").toIntOrNull()
            val budget = optedIn(profile).objects("budgets").firstOrNull { it.int("categoryId") == categoryId }
                ?: throw ApiError(404, "BUDGET_NOT_FOUND", "Kategorin har ingen budget.")
            val category = state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }.first { it.int("id") == categoryId }
            val ids = category(state, categoryId!!)
            val spent = transactions(profile, period).map { it.second }
                .filter { it.int("categoryId") in ids && it.num("amount")!!.signum() < 0 }.fold(BigDecimal.ZERO) { sum, t -> sum - t.num("amount")!! }
            val planned = budget.num("targetAmount")!!
            fun amount(value: BigDecimal) = obj(
                "formattedValue" to TransactionsRoutes.formatted(value)!!.removeSuffix(" kr"),
                "formattedValueWithNoDecimals" to java.text.NumberFormat.getIntegerInstance(Locale.forLanguageTag("sv-SE")).format(value),
            )
            ok(obj(
                "id" to budget.str("id"), "category" to obj("id" to categoryId, "name" to category.str("name")),
                "plannedAmount" to amount(planned), "spentAmount" to amount(spent), "remainingAmount" to amount(planned - spent),
            ))
        }
    }

    /** The query's period; 400 for a from after the to or a date that is none. */
    private fun period(req: Request): ClosedRange<LocalDate> {
        val (from, to) = listOf("fromDate", "toDate").map { runCatching { LocalDate.parse(req.query[it]) }.getOrNull() }
        if (from == null || to == null || from > to) throw ApiError(400, "PERIOD_INVALID", "Perioden är ogiltig.", "fromDate")
        return from..to
    }

    /** The profile's expense control; 403 when the profile does not use it. */
    private fun optedIn(profile: JsonObject): JsonObject = profile.objOrNull("expenseControl")?.takeIf { it.bool("optedIn") == true }
        ?: throw ApiError(403, "NOT_OPTED_IN", "Du använder inte utgiftskollen.")

    /** The category [id] and its subcategories' ids; 404 for one not in the tree. */
    private fun category(state: BankState, id: Int): List<Int?> {
        val all = state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }
        if (all.none { it.int("id") == id }) throw ApiError(404, "CATEGORY_NOT_FOUND", "Kategorin finns inte.")
        return listOf(id) + all.filter { it.int("parentCategoryId") == id }.map { it.int("id") }
    }

    /** The profile's transactions in [period], with their accounts, newest first. */
    private fun transactions(profile: JsonObject, period: ClosedRange<LocalDate>) = profile.objects("accounts")
        .flatMap { account -> account.objects("transactions").map { account to it } }
        .filter { (_, t) -> t.str("date")?.let { LocalDate.parse(it) in period } == true }
        .sortedByDescending { it.second.str("date") }

    private fun transaction(state: BankState, account: JsonObject, t: JsonObject) = obj(
        "id" to t.str("id"), "accountId" to account.str("id"), "title" to t.str("text"), "subtitle" to t.str("date"),
        "date" to t.str("date"), "amount" to obj("value" to t.num("amount"), "currency" to account.str("currency")),
        "isPending" to (t.bool("pending") ?: false),
        "categorizationDetails" to obj(
            "category" to t.int("categoryId")?.let { id ->
                obj("categoryId" to id, "name" to state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }.firstOrNull { it.int("id") == id }?.str("name"))
            },
            "tags" to t.array("tags"), "isUncertain" to (t.bool("uncertain") == true),
        ),
    )
}
