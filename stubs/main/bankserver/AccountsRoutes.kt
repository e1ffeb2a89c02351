// Stand-in for the bank's back end (not to be had here): the routes of the accounts.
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
 *     aboutUrl, eligibility: {isAllowedToOpen, reason}}]} the bank's savings products (`savingsProducts` of accounts.json);
 *     one is not to be opened where the profile holds its `maxAccounts` already (MAX_ACCOUNTS_LIMIT_REACHED) or the
 *     profile's customer knowledge is out of date (profile `kycOutdated`: VALIDATION_KYC_FAILED)
 * Link ProfileCoordinationNumber (GET profile/coordination-number -> {coordinationNumber: false}): the profile may open
 *     accounts (the customer is identified by a personal number, not a coordination number)
 *
 * Summary = {account: {id, name, formattedAccount, formattedBalance, clearingNumber, accountNumber, currency, holderName
 *            (the owner of an account of another), defaultName (the name the bank gave it), accountType, reservedAmount,
 *            creditGranted, availableAmount (with its unit, "8 120,00 kr", as the account's balance rows and a
 *            transaction's details show it as it is), iban, quickBalance (an own account that is no fixed-rate one: whether the
 *            quick balance shows it, the account's `quickBalance`, else false)}, accountName, amounts: {balance, availableAmount (balance and credit),
 *            creditGranted: {amount, currencyCode}}, conditions: {depositInterestRate, interestRateBreakPoint,
 *            depositInterestRateSecondLevel, interestRateSecondBreakPoint, depositInterestRateThirdLevel,
 *            interestRateDueDate}, productId, savingsGoal, nameDetails: {current, links: {setAccountNameLink (PUT
 *            accounts/{id}/name of PaymentsRoutes; only for an own account)}}, attentionMessage (EXPIRING_FASTRANTEKONTO for
 *            a fixed-rate account whose binding ends within 30 days), newPaymentAllowed (an own account not bound),
 *            transactionsLink}
 *            Amounts are formatted as the app shows them ("24 350,75"); rates as "1,50".
 *
 * Account = {id, name, fullyFormattedNumber ("clearing, number", as transfers name an account), clearingNumber,
 *            accountNumber, accountOwner, balance, currency, goalProgress (percent of the savings goal reached),
 *            quickTransferFrom (an own account, not bound at a fixed rate), quickTransferTo (not bound)}
 *
 * Opening a fixed-rate account (product FIXED_RATE_ACCOUNT; the binding periods are `fixedRatePeriods` of accounts.json,
 * each {id, months, rate}; the terms `fixedRateTerms` {headLine, terms: [{name, url}]}):
 * GET  savings/fixed-rate-accounts/offer (session, profile) -> 200 {periods: [Period], accounts: [OpenAccount]} the
 *      periods and the accounts money may come from or interest go to (own, unbound TRANSACTION and SAVINGS
 *      accounts); 409 MAX_ACCOUNTS_LIMIT_REACHED where the profile holds the product's `maxAccounts` already
 * POST savings/fixed-rate-accounts {name, amount, periodId, fromAccountId, yieldAccountId} (session, profile)
 *      -> 201 {id, terms, links: {links: {sign: {href, method}}}} the opening, registered until signed;
 *      400 fieldErrors name REQUIRED (blank), amount INVALID_AMOUNT (not 5 000 to 10 000 000 kr), periodId
 *      NO_SUCH_PERIOD; 404 NO_SUCH_ACCOUNT (not an account of the offer); 409 INSUFFICIENT_FUNDS (the from account
 *      does not hold the amount), MAX_ACCOUNTS_LIMIT_REACHED
 * POST savings/fixed-rate-accounts/{id}/sign (session, profile) -> 201 a BankID signing order (SignInRoutes); once
 *      signed the account is opened: a FIXED_RATE account of the name, bound for the period at its rate, and the
 *      amount moved to it from the from account; 404 NO_SUCH_OPENING
 * GET  savings/fixed-rate-accounts/{id} (session, profile) -> 200 {status: SUCCESS, account: OpenAccount} once the
 *      opening is signed, else {status: PENDING, message}; 404 NO_SUCH_OPENING
 *
 * Extending a fixed-rate account (one of the profile's FIXED_RATE accounts whose binding ends within 30 days, as the
 * summary's EXPIRING_FASTRANTEKONTO says):
 * GET  savings/fixed-rate-accounts/extendable (session, profile) -> 200 {accounts: [OpenAccount with expirationDate]}
 * GET  savings/fixed-rate-accounts/{accountId}/extension-offer (session, profile) -> 200 {accountInformation:
 *      {accountName, accountNumber, fixedAmount, interestRate, dueDate, amountToExtend}, periods: [Period, dueDate
 *      counted from the end of the binding], accounts: [OpenAccount] (yield accounts), yieldAccountId, terms};
 *      404 NO_SUCH_ACCOUNT (no fixed-rate account of the profile); 409 NOT_EXTENDABLE (its binding ends later)
 * POST savings/fixed-rate-accounts/{accountId}/extension {periodId, yieldAccountId} (session, profile) -> 200
 *      {accountName, accountNumber} the account bound anew from the end of its binding for the period, at its rate,
 *      the interest paid to the yield account; 400 NO_SUCH_PERIOD; 404 NO_SUCH_ACCOUNT; 409 NOT_EXTENDABLE
 *
 * Opening a Sparkonto Plus (product SPARKONTO_PLUS; its interest levels are the product's `interest.tiers`):
 * GET  savings/sparkonto-plus-accounts/documents (session) -> 200 {mandatoryAgreement, preContractInformation,
 *      informationToDepositors, terms} (`sparkontoPlusDocuments` of accounts.json)
 * POST savings/sparkonto-plus-accounts {name} (session, profile) -> 201 {id, links: {links: {sign}}} the opening,
 *      registered until signed; 400 REQUIRED (blank name); 409 MAX_ACCOUNTS_LIMIT_REACHED, VALIDATION_KYC_FAILED
 * POST savings/sparkonto-plus-accounts/{id}/sign (session, profile) -> 201 a BankID signing order; once signed a
 *      SAVINGS account of the name is opened with the product's interest levels; 404 NO_SUCH_OPENING
 * GET  savings/sparkonto-plus-accounts/{id} (session, profile) -> 200 {status: SUCCESS, account} once signed, else
 *      {status: PENDING, message}; 404 NO_SUCH_OPENING
 * The older open-account flow (CreateAccountActivity; the savings products of accounts.json):
 * GET  deposit/products/{productType} (session, profile) -> 200 {name, productType, rate, highlights, openable,
 *      errorMessage (why not, where not openable), kycType (the product's KYC area: the product id), links: {links:
 *      {next}}}; 404 NO_SUCH_PRODUCT
 * POST deposit/accounts/validate-name {name, productType} (session, profile) -> 200 {status: OK}; 400 fieldErrors
 *      name: REQUIRED (blank), TOO_LONG (over 30 characters), NAME_IN_USE (an account of the profile has it)
 * GET  deposit/products/{productType}/terms (session) -> 200 {productTerms (the terms to read before opening),
 *      terms}: each {title, terms: [{name, url, id}]} (`depositProductTerms` of accounts.json); 404 NO_SUCH_PRODUCT
 * POST deposit/accounts {name, productType} (session, profile) -> 201 {depositAccount: OpenAccount} a SAVINGS account
 *      of the product and name opened; 400 fieldErrors name as validate-name; 404 NO_SUCH_PRODUCT;
 *      409 VALIDATION_KYC_FAILED, MAX_ACCOUNTS_LIMIT_REACHED (the product's maxAccounts held)
 * Period = {id, months, rate, dueDate (yyyy-MM-dd, the day a binding started today ends)}
 * OpenAccount = {id, name, fullyFormattedNumber, balance: {amount ("8 120,00 kr"), unformattedAmount}}
 */
object AccountsRoutes : Routes {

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
        router.get("accounts/{accountId}/summary") { req, _ ->
            ok(summary(ownAccount(req), req.requireSession().requireProfile().str("type") == "CORPORATE"))
        }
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
        // Before the openings, whose savings/fixed-rate-accounts/{id} would take "extendable" for an id.
        registerFixedRateExtension(router)
        registerFixedRateOpening(router)
        registerSparkontoPlusOpening(router)
        registerDepositOpening(router)
    }

    private fun registerDepositOpening(router: Router) {
        router.get("deposit/products/{productType}") { req, state ->
            val profile = req.requireSession().requireProfile()
            val product = state.data.objects("savingsProducts").firstOrNull { it.str("productId") == req.param("productType") }
                ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.", "productType")
            val reason = offering(product, profile).objOrNull("eligibility")?.str("reason")
            ok(obj(
                "name" to product.str("name"), "productType" to product.str("productId"),
                "rate" to product.objOrNull("interest")?.str("rate")?.replace('.', ','),
                "highlights" to product.get("highlights"), "openable" to (reason == null),
                "errorMessage" to when (reason) {
                    "MAX_ACCOUNTS_LIMIT_REACHED" -> "Du har redan så många konton av det här slaget som går att ha."
                    "VALIDATION_KYC_FAILED" -> "Du behöver uppdatera dina kunduppgifter innan du kan öppna kontot."
                    else -> null
                },
                "kycType" to product.str("productId"),
                "links" to obj("links" to obj("next" to obj("href" to "deposit/accounts", "method" to "POST"))),
            ))
        }
        router.get("deposit/products/{productType}/terms") { req, state ->
            req.requireSession()
            ok(state.data.objOrNull("depositProductTerms")?.objOrNull(req.param("productType"))
                ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.", "productType"))
        }
        router.post("deposit/accounts/validate-name") { req, _ ->
            depositAccountName(req.requireSession().requireProfile(), req.body)
            ok(obj("status" to "OK"))
        }
        router.post("deposit/accounts") { req, state ->
            val profile = req.requireSession().requireProfile()
            val name = depositAccountName(profile, req.body)
            val product = state.data.objects("savingsProducts").firstOrNull { it.str("productId") == req.body.str("productType") }
                ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.", "productType")
            if (profile.bool("kycOutdated") == true) throw ApiError(409, "VALIDATION_KYC_FAILED", "Dina kunduppgifter behöver uppdateras.")
            requireRoomFor(state, profile, product.str("productId")!!)
            val account = newAccount(state, profile, obj("name" to name, "type" to "SAVINGS", "productId" to product.str("productId")))
            created(obj("depositAccount" to openAccount(account)))
        }
    }

    /** The name [body] gives a new deposit account, as the bank takes it: not blank, at most 30 characters, no account's name. */
    private fun depositAccountName(profile: JsonObject, body: JsonObject): String {
        val name = body.str("name")?.trim().orEmpty()
        when {
            name.isEmpty() -> throw ApiError(400, "REQUIRED", "Ge kontot ett namn.", "name")
            name.length > 30 -> throw ApiError(400, "TOO_LONG", "Namnet får vara högst 30 tecken.", "name")
            profile.objects("accounts").any { it.str("name").equals(name, ignoreCase = true) } ->
                throw ApiError(400, "NAME_IN_USE", "Du har redan ett konto med det namnet.", "name")
        }
        return name
    }

    private const val SPARKONTO_PLUS_PRODUCT = "SPARKONTO_PLUS"

    private fun registerSparkontoPlusOpening(router: Router) {
        router.get("savings/sparkonto-plus-accounts/documents") { req, state ->
            req.requireSession()
            ok(state.data.objOrNull("sparkontoPlusDocuments") ?: obj())
        }
        router.post("savings/sparkonto-plus-accounts") { req, state ->
            val profile = req.requireSession().requireProfile()
            val name = req.body.str("name")?.trim()?.takeIf { it.isNotEmpty() }
                ?: throw ApiError(400, "REQUIRED", "Ge kontot ett namn.", "name")
            if (profile.bool("kycOutdated") == true) throw ApiError(409, "VALIDATION_KYC_FAILED", "Dina kunduppgifter behöver uppdateras.")
            requireRoomFor(state, profile, SPARKONTO_PLUS_PRODUCT)
            val opening = obj("id" to state.newId("opening"), "status" to "PENDING", "name" to name)
            profile.array("sparkontoPlusOpenings").add(opening)
            created(obj(
                "id" to opening.str("id"),
                "links" to obj("links" to obj("sign" to obj("href" to "savings/sparkonto-plus-accounts/${opening.str("id")}/sign", "method" to "POST"))),
            ))
        }
        router.post("savings/sparkonto-plus-accounts/{id}/sign") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            val opening = sparkontoPlusOpening(req, profile)
            created(SignInRoutes.orderAnswer(SignInRoutes.startSigning(state, session, "bankid", "Öppna Sparkonto Plus ${opening.str("name")}") { signed ->
                requireRoomFor(signed, profile, SPARKONTO_PLUS_PRODUCT)
                val product = signed.data.objects("savingsProducts").first { it.str("productId") == SPARKONTO_PLUS_PRODUCT }
                val account = newAccount(signed, profile, obj(
                    "name" to opening.str("name"), "type" to "SAVINGS", "productId" to SPARKONTO_PLUS_PRODUCT,
                    "interestLevels" to com.google.gson.JsonArray().apply {
                        product.objOrNull("interest")?.objects("tiers")?.forEach { tier ->
                            add(obj("rate" to tier.str("rate")?.toBigDecimal(), "from" to tier.str("from")?.toBigDecimal()))
                        }
                    },
                ))
                opening.addProperty("status", "SUCCESS")
                opening.addProperty("accountId", account.str("id"))
                openAccount(account)
            }))
        }
        router.get("savings/sparkonto-plus-accounts/{id}") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val account = sparkontoPlusOpening(req, profile).str("accountId")?.let { profile.byId("accounts", it) }
            ok(if (account != null) obj("status" to "SUCCESS", "account" to openAccount(account))
               else obj("status" to "PENDING", "message" to "Kontot är inte öppnat ännu."))
        }
    }

    private fun sparkontoPlusOpening(req: Request, profile: JsonObject): JsonObject =
        profile.byId("sparkontoPlusOpenings", req.param("id")) ?: throw ApiError(404, "NO_SUCH_OPENING", "Öppningen finns inte.")

    private fun registerFixedRateExtension(router: Router) {
        router.get("savings/fixed-rate-accounts/extendable") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("accounts" to profile.objects("accounts").filter(::extendable).map(::openAccount)))
        }
        router.get("savings/fixed-rate-accounts/{accountId}/extension-offer") { req, state ->
            val profile = req.requireSession().requireProfile()
            val account = extendableAccount(profile, req.param("accountId"))
            val balance = account.num("balance") ?: BigDecimal.ZERO
            val end = LocalDate.parse(account.str("bindingEndDate"))
            ok(obj(
                "accountInformation" to obj(
                    "accountName" to account.str("name"), "accountNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
                    "fixedAmount" to "${formatted(balance)} kr", "interestRate" to account.num("interestRate")?.toPlainString(),
                    "dueDate" to end.toString(), "amountToExtend" to "${formatted(balance)} kr",
                ),
                "periods" to extensionPeriods(state, end),
                "accounts" to openAccounts(profile).map(::openAccount),
                "yieldAccountId" to account.str("yieldAccountId"),
                "terms" to state.data.objOrNull("fixedRateTerms"),
            ))
        }
        router.post("savings/fixed-rate-accounts/{accountId}/extension") { req, state ->
            val profile = req.requireSession().requireProfile()
            val account = extendableAccount(profile, req.param("accountId"))
            val period = extensionPeriods(state, LocalDate.parse(account.str("bindingEndDate")))
                .firstOrNull { it.str("id") == req.body.str("periodId") }
                ?: throw ApiError(400, "NO_SUCH_PERIOD", "Bindningstiden finns inte.", "periodId")
            val yieldAccount = openAccount(profile, req.body.str("yieldAccountId"))
            account.addProperty("bindingEndDate", period.str("dueDate"))
            account.addProperty("interestRate", period.str("rate")?.toBigDecimal())
            account.addProperty("yieldAccountId", yieldAccount.str("id"))
            ok(obj("accountName" to account.str("name"), "accountNumber" to "${account.str("clearingNumber")}, ${account.str("number")}"))
        }
    }

    /** A fixed-rate account whose binding ends within 30 days. */
    private fun extendable(account: JsonObject): Boolean =
        account.str("type") == "FIXED_RATE" && account.str("bindingEndDate")?.let { !LocalDate.parse(it).isAfter(LocalDate.now().plusDays(30)) } == true

    private fun extendableAccount(profile: JsonObject, id: String?): JsonObject {
        val account = profile.objects("accounts").firstOrNull { it.str("id") == id && it.str("type") == "FIXED_RATE" }
            ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "accountId")
        if (!extendable(account)) throw ApiError(409, "NOT_EXTENDABLE", "Kontot kan förlängas först när det är mindre än 30 dagar kvar av bindningstiden.")
        return account
    }

    /** The binding periods, each ending [months] after the binding that ends [end] (or today, where it has ended). */
    private fun extensionPeriods(state: BankState, end: LocalDate): List<JsonObject> {
        val start = maxOf(end, LocalDate.now())
        return periods(state).onEach { it.addProperty("dueDate", start.plusMonths((it.int("months") ?: 0).toLong()).toString()) }
    }

    private const val FIXED_RATE_PRODUCT = "FIXED_RATE_ACCOUNT"

    private fun registerFixedRateOpening(router: Router) {
        router.get("savings/fixed-rate-accounts/offer") { req, state ->
            val profile = req.requireSession().requireProfile()
            requireRoomFor(state, profile, FIXED_RATE_PRODUCT)
            ok(obj("periods" to periods(state), "accounts" to openAccounts(profile).map(::openAccount)))
        }
        router.post("savings/fixed-rate-accounts") { req, state ->
            val profile = req.requireSession().requireProfile()
            val name = req.body.str("name")?.trim()?.takeIf { it.isNotEmpty() }
                ?: throw ApiError(400, "REQUIRED", "Ge kontot ett namn.", "name")
            val amount = req.body.str("amount")?.filter { it.isDigit() || it == '.' }?.toBigDecimalOrNull()
                ?.takeIf { it >= BigDecimal(5000) && it <= BigDecimal(10_000_000) }
                ?: throw ApiError(400, "INVALID_AMOUNT", "Beloppet ska vara mellan 5 000 och 10 000 000 kr.", "amount")
            periods(state).firstOrNull { it.str("id") == req.body.str("periodId") }
                ?: throw ApiError(400, "NO_SUCH_PERIOD", "Bindningstiden finns inte.", "periodId")
            val from = openAccount(profile, req.body.str("fromAccountId"))
            openAccount(profile, req.body.str("yieldAccountId"))
            if ((from.num("balance") ?: BigDecimal.ZERO) < amount) {
                throw ApiError(409, "INSUFFICIENT_FUNDS", "Det finns inte tillräckligt med pengar på kontot.", "amount")
            }
            requireRoomFor(state, profile, FIXED_RATE_PRODUCT)
            val opening = obj(
                "id" to state.newId("opening"), "status" to "PENDING", "name" to name, "amount" to amount,
                "periodId" to req.body.str("periodId"), "fromAccountId" to from.str("id"), "yieldAccountId" to req.body.str("yieldAccountId"),
            )
            profile.array("fixedRateOpenings").add(opening)
            created(obj(
                "id" to opening.str("id"), "terms" to state.data.objOrNull("fixedRateTerms"),
                "links" to obj("links" to obj("sign" to obj("href" to "savings/fixed-rate-accounts/${opening.str("id")}/sign", "method" to "POST"))),
            ))
        }
        router.post("savings/fixed-rate-accounts/{id}/sign") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            val opening = opening(req, profile)
            created(SignInRoutes.orderAnswer(SignInRoutes.startSigning(state, session, "bankid", "Öppna fasträntekontot ${opening.str("name")}") { signed ->
                openFixedRateAccount(signed, profile, opening)
            }))
        }
        router.get("savings/fixed-rate-accounts/{id}") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val opening = opening(req, profile)
            val account = opening.str("accountId")?.let { profile.byId("accounts", it) }
            ok(if (account != null) obj("status" to "SUCCESS", "account" to openAccount(account))
               else obj("status" to "PENDING", "message" to "Kontot är inte öppnat ännu."))
        }
    }

    /** The binding periods the bank offers, each with the day a binding started today ends. */
    private fun periods(state: BankState) = state.data.objects("fixedRatePeriods").map { period ->
        period.deepCopy().apply { addProperty("dueDate", LocalDate.now().plusMonths((period.int("months") ?: 0).toLong()).toString()) }
    }

    /** The profile's own unbound accounts that money may come from or interest go to. */
    private fun openAccounts(profile: JsonObject) =
        profile.objects("accounts").filter { it.str("accountOwner") == null && it.str("type") in setOf("TRANSACTION", "SAVINGS") }

    private fun openAccount(profile: JsonObject, id: String?): JsonObject =
        openAccounts(profile).firstOrNull { it.str("id") == id } ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "accountId")

    /** An account as the open-account flows list it. */
    private fun openAccount(account: JsonObject): JsonObject {
        val balance = account.num("balance") ?: BigDecimal.ZERO
        return obj(
            "id" to account.str("id"), "name" to account.str("name"),
            "fullyFormattedNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
            "balance" to obj("amount" to "${formatted(balance)} kr", "unformattedAmount" to balance),
            "expirationDate" to account.str("bindingEndDate"),
        )
    }

    /** Refuses a new account of [productId] where the profile holds as many as the product allows. */
    private fun requireRoomFor(state: BankState, profile: JsonObject, productId: String) {
        val product = state.data.objects("savingsProducts").firstOrNull { it.str("productId") == productId } ?: return
        val held = profile.objects("accounts").count { it.str("productId") == productId }
        if (held >= (product.int("maxAccounts") ?: Int.MAX_VALUE)) {
            throw ApiError(409, "MAX_ACCOUNTS_LIMIT_REACHED", "Du har redan så många ${product.str("name")} som går att ha.")
        }
    }

    private fun opening(req: Request, profile: JsonObject): JsonObject =
        profile.byId("fixedRateOpenings", req.param("id")) ?: throw ApiError(404, "NO_SUCH_OPENING", "Öppningen finns inte.")

    /** A new account of [profile] in the bank's own clearing, numbered after the accounts it holds. */
    private fun newAccount(state: BankState, profile: JsonObject, fields: JsonObject): JsonObject {
        val clearing = profile.objects("accounts").firstOrNull()?.str("clearingNumber") ?: "8214-7"
        val held = profile.objects("accounts").size
        val number = "444 %03d %03d-%d".format(500 + held, 100 + 7 * held, held % 10)
        return obj("id" to state.newId("account"), "clearingNumber" to clearing, "number" to number, "currency" to "SEK",
            "balance" to BigDecimal.ZERO, "transactions" to com.google.gson.JsonArray()).apply {
            fields.entrySet().forEach { (key, value) -> add(key, value) }
            profile.array("accounts").add(this)
        }
    }

    /** The signed [opening]: the fixed-rate account opened and the amount moved to it. */
    private fun openFixedRateAccount(state: BankState, profile: JsonObject, opening: JsonObject): JsonObject {
        requireRoomFor(state, profile, FIXED_RATE_PRODUCT)
        val period = periods(state).first { it.str("id") == opening.str("periodId") }
        val from = openAccount(profile, opening.str("fromAccountId"))
        val account = newAccount(state, profile, obj(
            "name" to opening.str("name"), "type" to "FIXED_RATE", "productId" to FIXED_RATE_PRODUCT,
            "interestRate" to period.str("rate")?.toBigDecimal(), "bindingEndDate" to period.str("dueDate"),
            "yieldAccountId" to opening.str("yieldAccountId"),
        ))
        state.moveMoney(from, account, opening.num("amount")!!, "Insättning fasträntekonto")
        opening.addProperty("status", "SUCCESS")
        opening.addProperty("accountId", account.str("id"))
        return openAccount(account)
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

    /** A [corporate] profile's transaction account is a company account ("Företagskonto"). */
    private fun summary(account: JsonObject, corporate: Boolean = false): JsonObject {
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
                "defaultName" to (account.str("bankName") ?: account.str("name")), "accountType" to
                    if (corporate && account.str("type") == "TRANSACTION") "Företagskonto" else TYPE_NAMES[account.str("type")],
                "reservedAmount" to formatted(BigDecimal.ZERO),
                "creditGranted" to limit.takeIf { it.signum() > 0 }?.let(::formatted),
                "availableAmount" to "${formatted(balance + limit)} ${if (currency == "SEK") "kr" else currency}",
                "iban" to account.str("iban"),
                "quickBalance" to (account.bool("quickBalance") ?: false).takeIf { own && !bound },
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
