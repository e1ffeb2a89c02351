// Stand-in for the bank's back end (not to be had here): the routes of part P25, the accounts.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.Locale

/**
 * The chosen profile's accounts (its `accounts`: {id, name, type: TRANSACTION|SAVINGS|FIXED_RATE, clearingNumber,
 * number, currency, balance, accountOwner?, savingsGoal?: {id, name, goalAmount}}). An account with an
 * `accountOwner` is one the customer may use without owning it.
 *
 * GET accounts/overview (session, profile) -> 200 {transactionAccounts, disposalAccounts, savingsAccounts: [Account]}
 *     own TRANSACTION accounts; accounts of another owner; own SAVINGS and FIXED_RATE accounts
 *
 * GET accounts/{accountId}/summary (session, profile) -> 200 Summary; 404 NO_SUCH_ACCOUNT (not an account of the profile)
 * GET accounts/{accountId}/transactions?page=&fromDate=&toDate=&minAmount=&maxAmount=&query= (session, profile)
 *     -> 200 {transactions: [{id, date, description, amount, currency, isPending}], hasMore} page (from 0) of 20 of the
 *        account's transactions, newest first: those booked from fromDate to toDate (yyyy-MM-dd), of amounts (either
 *        way) from minAmount to maxAmount, with query in their text; 400 INVALID_FILTER for a date or amount that is
 *        none, or a range that ends before it starts
 * DELETE accounts/{accountId}/savings-goal (session, profile) -> 204, the account's savings goal is taken away
 * GET savings/offerings (session, profile) -> 200 {products: [{productId, name, interest: {rate} | {tiers: [{rate, from}]},
 *     aboutUrl, eligibility: {isAllowedToOpen, reason}}]} the bank's savings products (`savingsProducts` of p25.json);
 *     one is not to be opened where the profile holds its `maxAccounts` already (MAX_ACCOUNTS_LIMIT_REACHED) or the
 *     profile's customer knowledge is out of date (profile `kycOutdated`: VALIDATION_KYC_FAILED)
 * Link ProfileCoordinationNumber (GET profile/coordination-number -> {coordinationNumber: false}): the profile may open
 *     accounts (the customer is identified by a personal number, not a coordination number)
 *
 * Summary = {account: {id, name, formattedAccount, formattedBalance, clearingNumber, accountNumber, currency, holderName
 *            (the owner of an account of another), defaultName (the name the bank gave it), accountType, reservedAmount,
 *            creditGranted, availableAmount, iban}, accountName, amounts: {balance, availableAmount (balance and credit),
 *            creditGranted: {amount, currencyCode}}, conditions: {depositInterestRate, interestRateBreakPoint,
 *            depositInterestRateSecondLevel, interestRateSecondBreakPoint, depositInterestRateThirdLevel,
 *            interestRateDueDate}, productId, savingsGoal, nameDetails: {current, links: {setAccountNameLink (PUT
 *            accounts/{id}/name of P21Routes; only for an own account)}}, attentionMessage (EXPIRING_FASTRANTEKONTO for
 *            a fixed-rate account whose binding ends within 30 days), newPaymentAllowed (an own account not bound),
 *            transactionsLink}
 *            Amounts are formatted as the app shows them ("24 350,75"); rates as "1,50".
 *
 * Account = {id, name, fullyFormattedNumber ("clearing, number", as transfers name an account), clearingNumber,
 *            accountNumber, accountOwner, balance, currency, goalProgress (percent of the savings goal reached),
 *            quickTransferFrom (an own account, not bound at a fixed rate), quickTransferTo (not bound)}
 */
object P25Routes : Routes {

    private const val PAGE_SIZE = 20

    override fun register(router: Router) {
        router.link("ProfileCoordinationNumber", "GET", "profile/coordination-number")
        router.get("profile/coordination-number") { req, _ ->
            req.requireSession()
            ok(obj("coordinationNumber" to false))
        }
        router.get("savings/offerings") { req, state ->
            val profile = req.requireSession().requireProfile()
            ok(obj("products" to state.data.objects("savingsProducts").map { product -> offering(product, profile) }))
        }
        router.get("accounts/{accountId}/summary") { req, _ -> ok(summary(ownAccount(req))) }
        router.get("accounts/{accountId}/transactions") { req, _ -> ok(transactions(ownAccount(req), req.query)) }
        router.delete("accounts/{accountId}/savings-goal") { req, _ ->
            ownAccount(req).remove("savingsGoal")
            noContent()
        }
        router.get("accounts/overview") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            ok(obj(
                "transactionAccounts" to accounts.filter { it.str("accountOwner") == null && it.str("type") == "TRANSACTION" }.map(::account),
                "disposalAccounts" to accounts.filter { it.str("accountOwner") != null }.map(::account),
                "savingsAccounts" to accounts.filter { it.str("accountOwner") == null && it.str("type") in SAVINGS_TYPES }.map(::account),
            ))
        }
    }

    private val SAVINGS_TYPES = setOf("SAVINGS", "FIXED_RATE")

    /** The account as the account screens read it. */
    fun account(account: JsonObject): JsonObject {
        val balance = account.num("balance") ?: BigDecimal.ZERO
        val bound = account.str("type") == "FIXED_RATE"
        val goalProgress = account.objOrNull("savingsGoal")?.num("goalAmount")?.takeIf { it.signum() > 0 }?.let {
            (balance * BigDecimal(100)).divide(it, 1, java.math.RoundingMode.DOWN).min(BigDecimal(100)).toPlainString()
        }
        return obj(
            "id" to account.str("id"), "name" to account.str("name"),
            "fullyFormattedNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
            "clearingNumber" to account.str("clearingNumber"), "accountNumber" to account.str("number"),
            "accountOwner" to account.str("accountOwner"), "balance" to balance, "currency" to account.str("currency"),
            "goalProgress" to goalProgress,
            "quickTransferFrom" to (account.str("accountOwner") == null && !bound), "quickTransferTo" to !bound,
        )
    }

    /** The savings [product] as offered to [profile]: whether it may be opened, and why not. */
    private fun offering(product: JsonObject, profile: JsonObject): JsonObject {
        val held = profile.objects("accounts").count { it.str("productId") == product.str("productId") }
        val reason = when {
            profile.bool("kycOutdated") == true -> "VALIDATION_KYC_FAILED"
            held >= (product.int("maxAccounts") ?: Int.MAX_VALUE) -> "MAX_ACCOUNTS_LIMIT_REACHED"
            else -> null
        }
        return product.without("id", "maxAccounts").apply {
            add("eligibility", obj("isAllowedToOpen" to (reason == null), "reason" to reason))
        }
    }

    /** The account [accountId] of the request's profile. */
    private fun ownAccount(req: Request): JsonObject =
        req.requireSession().requireProfile().byId("accounts", req.param("accountId"))
            ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "accountId")

    private val SWEDISH: Locale = Locale.forLanguageTag("sv-SE")

    /** An amount as the app shows it, e.g. "24 350,75". */
    fun formatted(amount: BigDecimal): String = String.format(SWEDISH, "%,.2f", amount)

    private fun amount(amount: BigDecimal, currency: String?) = obj("amount" to formatted(amount), "currencyCode" to currency)

    private fun summary(account: JsonObject): JsonObject {
        val id = account.str("id")!!
        val balance = account.num("balance") ?: BigDecimal.ZERO
        val limit = account.num("limit") ?: BigDecimal.ZERO
        val currency = account.str("currency")
        val own = account.str("accountOwner") == null
        val bound = account.str("type") == "FIXED_RATE"
        val bindingEnd = account.str("bindingEndDate")?.let { LocalDate.parse(it) }
        val expiring = bound && bindingEnd != null && !bindingEnd.isAfter(LocalDate.now().plusDays(30))
        val rate = { value: BigDecimal? -> value?.let { String.format(SWEDISH, "%.2f", it) } }
        val levels = account.objects("interestLevels")
        return obj(
            "account" to obj(
                "id" to id, "name" to account.str("name"),
                "formattedAccount" to "${account.str("clearingNumber")}, ${account.str("number")}",
                "formattedBalance" to formatted(balance), "clearingNumber" to account.str("clearingNumber"),
                "accountNumber" to account.str("number"), "currency" to currency, "holderName" to account.str("accountOwner"),
                "defaultName" to (account.str("bankName") ?: account.str("name")), "accountType" to TYPE_NAMES[account.str("type")],
                "reservedAmount" to formatted(BigDecimal.ZERO),
                "creditGranted" to limit.takeIf { it.signum() > 0 }?.let(::formatted),
                "availableAmount" to formatted(balance + limit), "iban" to account.str("iban"),
            ),
            "accountName" to account.str("name"),
            "amounts" to obj(
                "balance" to amount(balance, currency), "availableAmount" to amount(balance + limit, currency),
                "creditGranted" to amount(limit, currency),
            ),
            "conditions" to obj(
                "depositInterestRate" to rate(levels.getOrNull(0)?.num("rate") ?: account.num("interestRate")),
                "interestRateBreakPoint" to levels.getOrNull(1)?.num("from")?.let(::formatted),
                "depositInterestRateSecondLevel" to rate(levels.getOrNull(1)?.num("rate")),
                "interestRateSecondBreakPoint" to levels.getOrNull(2)?.num("from")?.let(::formatted),
                "depositInterestRateThirdLevel" to rate(levels.getOrNull(2)?.num("rate")),
                "interestRateDueDate" to account.num("interestRate")?.let { "31 december" },
            ),
            "productId" to account.str("productId"),
            "savingsGoal" to account.objOrNull("savingsGoal")?.let { goal ->
                obj("id" to goal.str("id"), "name" to goal.str("name"), "goalAmount" to goal.num("goalAmount")?.let(::formatted),
                    "currentAmount" to formatted(balance))
            },
            "nameDetails" to obj(
                "current" to account.str("name"),
                "links" to obj("setAccountNameLink" to if (own) obj("method" to "PUT", "href" to "accounts/$id/name") else null),
            ),
            "attentionMessage" to if (expiring) "EXPIRING_FASTRANTEKONTO" else null,
            "newPaymentAllowed" to (own && !bound),
            "transactionsLink" to obj("method" to "GET", "href" to "accounts/$id/transactions"),
        )
    }

    private val TYPE_NAMES = mapOf("TRANSACTION" to "Privatkonto", "SAVINGS" to "Sparkonto", "FIXED_RATE" to "Fasträntekonto")

    private fun transactions(account: JsonObject, query: Map<String, String>): JsonObject {
        fun date(name: String) = query[name]?.let {
            try {
                LocalDate.parse(it)
            } catch (e: DateTimeParseException) {
                throw ApiError(400, "INVALID_FILTER", "Datumet är inte ett datum.", name)
            }
        }
        fun number(name: String) = query[name]?.let {
            it.toBigDecimalOrNull() ?: throw ApiError(400, "INVALID_FILTER", "Beloppet är inte ett belopp.", name)
        }
        val from = date("fromDate")
        val to = date("toDate")
        val min = number("minAmount")
        val max = number("maxAmount")
        if (from != null && to != null && to < from) throw ApiError(400, "INVALID_FILTER", "Datumen slutar innan de börjar.", "toDate")
        if (min != null && max != null && max < min) throw ApiError(400, "INVALID_FILTER", "Beloppen slutar innan de börjar.", "maxAmount")
        val text = query["query"]?.lowercase()?.takeIf { it.isNotBlank() }
        val page = query["page"]?.toIntOrNull() ?: 0
        val found = account.objects("transactions").filter { transaction ->
            val day = LocalDate.parse(transaction.str("date"))
            val size = (transaction.num("amount") ?: BigDecimal.ZERO).abs()
            (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to)) &&
                (min == null || size >= min) && (max == null || size <= max) &&
                (text == null || transaction.str("text").orEmpty().lowercase().contains(text))
        }.sortedByDescending { it.str("date") }
        return obj(
            "transactions" to found.drop(page * PAGE_SIZE).take(PAGE_SIZE).map {
                obj("id" to it.str("id"), "date" to it.str("date"), "description" to it.str("text"), "amount" to it.num("amount"),
                    "currency" to account.str("currency"), "isPending" to (it.bool("pending") == true))
            },
            "hasMore" to (found.size > (page + 1) * PAGE_SIZE),
        )
    }
}
