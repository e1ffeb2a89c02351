// Stand-in for the bank's back end (not to be had here): the routes of investment accounts.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * The customer's investment accounts: the accounts of type INVESTMENT of the chosen profile (investment-accounts.json), with their
 * cash `balance`, `buyingPower`, `positions`, `orders`, `iskTaxInfo` and `legalDocuments`.
 *
 * GET investment-accounts/{accountId} (session, profile) -> 200 PortfolioHoldingDetails {id, name, type (portfolioType),
 *                                     fullyFormattedNumber, settlements: [{currency, balance: {amount, currency},
 *                                     buyingPower: {amount, currency}, accountId}], totalValue: {amount, currency} (the
 *                                     positions' market value and the balance), holdings: [Holding], orders, iskTaxInfo (the
 *                                     year's ISK tax, see [iskTaxInfo]), legalDocuments, operations: [{type, href}] (the
 *                                     deposit of the kind of account)};
 *                                     404 NO_SUCH_ACCOUNT for an account that is not an investment account of the profile
 * GET investment-accounts/{accountId}/deposits (session, profile) -> 200 {fromAccounts: [{id, name, accountNumber,
 *                                     balance (as shown, "1 250,00"), currency, transferFrom}] (the profile's other accounts in kronor),
 *                                     toAccount: {name, fullyFormattedNumber}}; no periodicity (no recurring deposits)
 * GET investment-accounts/{accountId}/documents (session, profile) -> 200 {agreements: [{name, href}], termsAndConditions:
 *                                     [{name, href}]} (the account's legalDocuments of type AGREEMENT, and the others);
 *                                     404 NO_SUCH_ACCOUNT as above
 * PUT investment-accounts/{accountId}/name (session, profile) {name} -> 200 the account as above under its new name (kept);
 *                                     400 INVALID_NAME (field name) for a name that is blank or longer than 30 characters
 * POST investment-accounts/{accountId}/deposits (session, profile) {fromAccountId, amount, transferDate?, note?}
 *                                     -> 200 {transferredAmount: {amount, currencyCode}}: the money leaves the from-account
 *                                     and is on the investment account's cash (a transaction of each, on the date given);
 *                                     404 NO_SUCH_ACCOUNT (from-account not of the profile), 400 INVALID_AMOUNT (no amount,
 *                                     or not above zero), 409 INSUFFICIENT_FUNDS (more than the from-account's balance);
 *                                     to an endowment insurance (ENDOWMENT) the deposit is signed first, see SavingsSigningRoutes
 */
object InvestmentAccountRoutes : Routes {
    override fun register(router: Router) {
        router.get("investment-accounts/{accountId}") { req, _ -> ok(details(investmentAccount(req))) }
        router.get("investment-accounts/{accountId}/deposits") { req, _ ->
            val account = investmentAccount(req)
            ok(obj(
                "fromAccounts" to fromAccounts(req).map {
                    obj("id" to it.str("id"), "name" to it.str("name"), "accountNumber" to "${it.str("clearingNumber")}, ${it.str("number")}",
                        "balance" to it.num("balance")?.let(::kronor), "currency" to "SEK", "transferFrom" to true)
                },
                "toAccount" to obj("name" to account.str("name"), "fullyFormattedNumber" to "${account.str("clearingNumber")}, ${account.str("number")}"),
            ))
        }
        router.get("investment-accounts/{accountId}/documents") { req, _ ->
            val (agreements, terms) = investmentAccount(req).objects("legalDocuments").partition { it.str("type") == "AGREEMENT" }
            fun list(documents: List<JsonObject>) = documents.map { obj("name" to it.str("name"), "href" to it.str("href")) }
            ok(obj("agreements" to list(agreements), "termsAndConditions" to list(terms)))
        }
        router.put("investment-accounts/{accountId}/name") { req, _ ->
            val account = investmentAccount(req)
            val name = req.body.str("name")?.trim().orEmpty()
            if (name.isEmpty()) throw ApiError(400, "INVALID_NAME", "Ange ett namn på kontot.", "name")
            if (name.length > 30) throw ApiError(400, "INVALID_NAME", "Namnet får vara högst 30 tecken.", "name")
            account.addProperty("name", name)
            ok(details(account))
        }
        router.post("investment-accounts/{accountId}/deposits") { req, state ->
            val account = investmentAccount(req)
            val from = fromAccounts(req).firstOrNull { it.str("id") == req.body.str("fromAccountId") }
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Välj ett konto att ta pengarna från.", "fromAccountId")
            val amount = req.field("amount").filterNot { it.isWhitespace() }.replace(',', '.').toBigDecimalOrNull()
                ?: throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
            val date = req.body.str("transferDate")?.takeIf { it.isNotEmpty() }?.let(java.time.LocalDate::parse) ?: java.time.LocalDate.now()
            // A premium to an endowment insurance is signed before the money moves (SavingsSigningRoutes).
            if (account.str("portfolioType") == "ENDOWMENT") return@post ok(SavingsSigningRoutes.unsignedDeposit(state, req.requireSession(), account, from, amount, date))
            // Refused without a move: an amount not above zero or above the from-account's balance (BankState).
            state.moveMoney(from, account, amount, "Insättning till ${account.str("name")}", date)
            ok(obj("transferredAmount" to obj("amount" to kronor(amount), "currencyCode" to "SEK")))
        }
    }

    private fun investmentAccount(req: Request): JsonObject =
        req.requireSession().requireProfile().byId("accounts", req.param("accountId"))
            ?.takeIf { it.str("type") == "INVESTMENT" }
            ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.")

    /** The profile's accounts in kronor money may come from: all but its investment accounts. */
    private fun fromAccounts(req: Request): List<JsonObject> =
        req.requireSession().requireProfile().objects("accounts").filter { it.str("type") != "INVESTMENT" && (it.str("currency") ?: "SEK") == "SEK" }

    /** An amount as the bank writes it for display, e.g. "1 250,00". */
    private fun kronor(value: BigDecimal): String = String.format(Locale("sv", "SE"), "%,.2f", value)

    private fun amount(value: BigDecimal?, currency: String?) = obj("amount" to value, "currency" to currency)

    private fun details(account: JsonObject): JsonObject {
        val currency = account.str("currency")
        val balance = account.num("balance") ?: BigDecimal.ZERO
        val positions = account.objects("positions")
        val total = positions.fold(balance) { sum, it -> sum + (it.num("marketValue") ?: BigDecimal.ZERO) }
        return obj(
            "id" to account.str("id"), "name" to account.str("name"), "type" to account.str("portfolioType"),
            "fullyFormattedNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
            "settlements" to listOf(obj(
                "currency" to currency, "accountId" to account.str("id"),
                "balance" to amount(balance, currency),
                // What can be traded for: the cash, as the stand-in keeps no reservations.
                "buyingPower" to amount(balance, currency),
            )),
            "totalValue" to amount(total, currency),
            "holdings" to positions.map { position ->
                obj(
                    "id" to position.str("id"), "name" to position.str("name"), "shortName" to position.str("shortName"),
                    "fundCode" to position.str("fundCode"), "quantity" to position.num("quantity"),
                    "marketValue" to amount(position.num("marketValue"), currency),
                    "purchaseValue" to amount(position.num("purchaseValue"), currency),
                    // The security's market id (a fund's ISIN) and the bank's key (a fund's code), its kind, the mean
                    // price paid, and the change of value since the purchase, which the bank works out.
                    "instrumentKey" to obj("id" to obj("id" to position.str("instrumentId")), "internalId" to (position.str("fundCode") ?: position.str("instrumentId"))),
                    "instrumentType" to position.str("instrumentType"),
                    "acquisitionPrice" to position.num("quantity")?.takeIf { it.signum() > 0 }?.let { quantity ->
                        amount(position.num("purchaseValue")?.divide(quantity, 2, java.math.RoundingMode.HALF_UP), currency)
                    },
                    "changeOfValue" to position.num("purchaseValue")?.let { paid -> amount((position.num("marketValue") ?: BigDecimal.ZERO) - paid, currency) },
                    "changeTodayPercent" to position.str("changeTodayPercent"),
                    "blockedQuantity" to position.num("blockedQuantity"),
                )
            },
            "orders" to account.array("orders"),
            "iskTaxInfo" to account.objOrNull("iskTaxInfo")?.let { iskTaxInfo(account, it, currency) },
            "legalDocuments" to account.array("legalDocuments"),
            "operations" to listOfNotNull(DEPOSIT_OPERATIONS[account.str("portfolioType")]?.let {
                obj("type" to it, "href" to "investment-accounts/${account.str("id")}/deposits")
            }),
        )
    }

    /** The deposit operation of each kind of account. */
    private val DEPOSIT_OPERATIONS = mapOf("ISK" to "DEPOSIT_ISK", "EQUITY_TRADER" to "DEPOSIT_ET", "ENDOWMENT" to "DEPOSIT_INSURANCE_DEPA")

    /**
     * The ISK tax of the year: the capital basis is a quarter of the sum of the four quarter values, the year's deposits
     * (the account's incoming transactions of [info]'s year) and transfers; the standard income is flatRateTax
     * percent of it, taxed at 30 percent.
     */
    private fun iskTaxInfo(account: JsonObject, info: JsonObject, currency: String?): JsonObject {
        val year = info.int("year")
        val quarters = listOf("capitalBasisJanuary", "capitalBasisApril", "capitalBasisJuly", "capitalBasisOctober")
        val deposits = account.objects("transactions")
            .filter { it.str("date")?.startsWith("$year-") == true && (it.num("amount") ?: BigDecimal.ZERO).signum() > 0 }
            .fold(BigDecimal.ZERO) { sum, it -> sum + it.num("amount")!! }
        val transferred = listOf("transferredFundHoldings", "transferredSecurities").map { info.num(it) ?: BigDecimal.ZERO }
        val basis = (quarters.fold(BigDecimal.ZERO) { sum, it -> sum + (info.num(it) ?: BigDecimal.ZERO) } + deposits +
            transferred.fold(BigDecimal.ZERO, BigDecimal::add)).divide(BigDecimal(4), 2, RoundingMode.HALF_UP)
        val revenue = (basis * (info.num("flatRateTax") ?: BigDecimal.ZERO)).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
        return obj(
            "year" to year,
            *quarters.map { it to amount(info.num(it), currency) }.toTypedArray(),
            "depositsThisYear" to amount(deposits, currency),
            "transferredFundHoldings" to amount(transferred[0], currency),
            "transferredSecurities" to amount(transferred[1], currency),
            "capitalBasis" to amount(basis, currency),
            "flatRateTax" to info.num("flatRateTax")?.toPlainString()?.replace('.', ','),
            "flatRateRevenue" to amount(revenue, currency),
            "calculatedTax" to amount((revenue * BigDecimal("0.30")).setScale(0, RoundingMode.HALF_UP), currency),
        )
    }
}
