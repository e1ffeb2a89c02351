// Stand-in for the bank's back end (not to be had here): the routes of the savings and investments overview.
package bankserver

import java.math.RoundingMode
import java.util.UUID

/**
 * GET savings/portfolio/holdings (session) -> 200 {portfolios: [{id, name, type, accountNumber, holdings: [{id, name,
 *        instrumentType, quantity, price, marketValue, acquisitionValue}]}]}: the customer's holding accounts
 *        (`portfolios` on the customer, type ISK, FUNDACCOUNT, EQUITY_TRADER or ENDOWMENT), each holding valued at
 *        the bank's price of its instrument (`instrumentPrices`, by instrument id) times the quantity held; a
 *        customer with none gets an empty list
 * GET savings/open-account/base-info (session) -> 200 {iskApplicationLongText, fundApplicationLongText, accountPrice,
 *        fundPrice, securitiesServices}: the bank's base info of the open investment account flow
 *        (`openAccountBaseInfo`); 403 OPEN_ACCOUNT_NOT_ALLOWED for a customer the bank does not let open one
 *        (`openAccountNotAllowed` true on the customer); debitAccounts: the profile's transaction accounts
 * POST savings/open-account (session) {type, name, debitAccountId} -> 200 {id, name, type, accountNumber, links:
 *        {links: {signing}}}: the application of the holding account, kept in the customer's `pendingPortfolios`
 *        with an agreement to sign (an order of ESigningRoutes' `eSigning.orders`, signed through `signing`); once the
 *        customer has signed it, the account is among the customer's `portfolios` (the holdings overview lists it);
 *        400 for an unknown type, an empty name or a debit account not of the profile; 409 ISK_ALREADY_HELD for an
 *        ISK when the customer already holds or has applied for one
 * GET savings/open-account/kyc (session) -> 200 {savingPurposeAnswerOptions, savingFrequencyAnswerOptions,
 *        savingAmountIntervalAnswerOptions, savingOriginOfMoneyAnswerOptions: [{id, label, selected, additionalInfo}]}:
 *        the bank's know-your-customer questions of a new investment account (`openAccountKyc`), the options of the
 *        answers the customer has given before (the customer's `openAccountKyc`) selected
 * POST savings/open-account/kyc (session) {savingPurposeAnswers, savingFrequencyAnswers,
 *        iKycIntervalQuestionAnswerOptionsIds, savingOriginOfMoneyAnswers: [option id]} -> 200 as the GET, the answers
 *        kept as the customer's `openAccountKyc`; 400 with a field error for each question left unanswered or answered
 *        with an option it does not have (the amount interval takes exactly one)
 * GET savings/aktiellt/sso (session) -> 200 {ticket}: a new sign-on ticket to Aktiellt, the bank's market research site,
 *        kept as the customer's `aktiellt.ticket` (the last one given)
 * The savings settings' routes: [SavingsSettingsRoutes]; the search of securities and funds: [SavingsSearchRoutes]; the
 * financial calendar: [FinancialCalendarRoutes]; the favourite lists: [FavoriteListRoutes]; the signing of a deposit to an
 * endowment insurance: [SavingsSigningRoutes].
 */
object SavingsOverviewRoutes : Routes {
    override fun register(router: Router) {
        SavingsSettingsRoutes.register(router)
        SavingsSearchRoutes.register(router)
        FinancialCalendarRoutes.register(router)
        FavoriteListRoutes.register(router)
        SavingsSigningRoutes.register(router)
        router.link("PortfolioHoldings", "GET", "savings/portfolio/holdings")

        router.get("savings/portfolio/holdings") { req, state ->
            val customer = req.requireSession().customer
            openSignedAccounts(state, customer)
            val prices = state.data.objOrNull("instrumentPrices")
            val portfolios = customer.objects("portfolios").map { portfolio ->
                val holdings = portfolio.objects("holdings").map { holding ->
                    val price = prices?.num(holding.str("instrumentId").orEmpty()) ?: holding.num("price")
                    val quantity = holding.num("quantity")
                    holding.deepCopy().apply {
                        add("price", tree(price))
                        add("marketValue", tree(price?.let { p -> quantity?.multiply(p)?.setScale(2, RoundingMode.HALF_UP) }))
                    }
                }
                portfolio.without("holdings").apply { add("holdings", tree(holdings)) }
            }
            ok(obj("portfolios" to portfolios))
        }

        router.link("AktielltSso", "GET", "savings/aktiellt/sso")
        router.get("savings/aktiellt/sso") { req, _ ->
            val customer = req.requireSession().customer
            val ticket = "akt-${UUID.randomUUID()}"
            customer.add("aktiellt", obj("ticket" to ticket))
            ok(obj("ticket" to ticket))
        }

        router.get("savings/open-account/base-info") { req, state ->
            val customer = req.requireSession().customer
            if (customer.bool("openAccountNotAllowed") == true) {
                throw ApiError(403, "OPEN_ACCOUNT_NOT_ALLOWED", "Du kan inte öppna ett nytt konto för sparande.")
            }
            val debitAccounts = req.requireSession().requireProfile().objects("accounts")
                .filter { it.str("type") == "TRANSACTION" }
                .map { obj("id" to it.str("id"), "name" to it.str("name"),
                    "accountNumber" to "${it.str("clearingNumber")}, ${it.str("number")}",
                    "balance" to it.num("balance"), "currency" to it.str("currency")) }
            ok((state.data.objOrNull("openAccountBaseInfo") ?: obj()).deepCopy().apply { add("debitAccounts", tree(debitAccounts)) })
        }

        router.get("savings/open-account/kyc") { req, state ->
            ok(kycQuestions(state, req.requireSession().customer))
        }

        router.post("savings/open-account/kyc") { req, state ->
            val customer = req.requireSession().customer
            val questions = state.data.objOrNull("openAccountKyc") ?: obj()
            val answers = obj()
            val fieldErrors = KYC_QUESTIONS.mapNotNull { (field, question) ->
                val ids = req.body.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
                val known = questions.objects(question).mapNotNull { it.str("id") }
                answers.add(field, tree(ids))
                when {
                    ids.isEmpty() -> obj("code" to "EMPTY", "field" to field, "message" to "Svara på frågan.")
                    !known.containsAll(ids) -> obj("code" to "INVALID", "field" to field, "message" to "Välj bland svaren.")
                    field == "iKycIntervalQuestionAnswerOptionsIds" && ids.size != 1 ->
                        obj("code" to "INVALID", "field" to field, "message" to "Välj ett alternativ.")
                    else -> null
                }
            }
            if (fieldErrors.isNotEmpty()) {
                return@post Response(400, obj("errorMessages" to obj("generalErrors" to emptyList<Any>(), "fieldErrors" to fieldErrors)))
            }
            customer.add("openAccountKyc", answers)
            ok(kycQuestions(state, customer))
        }

        router.post("savings/open-account") { req, state ->
            val session = req.requireSession()
            val type = req.body.str("type")
            val name = req.body.str("name")?.trim()
            val debitAccountId = req.body.str("debitAccountId")
            if (type !in listOf("ISK", "FUNDACCOUNT", "EQUITY_TRADER")) throw ApiError(400, "INVALID_TYPE", "Välj vilket konto du vill öppna.", "type")
            if (name.isNullOrEmpty()) throw ApiError(400, "EMPTY", "Ge kontot ett namn.", "name")
            if (debitAccountId == null || session.requireProfile().byId("accounts", debitAccountId) == null) {
                throw ApiError(400, "INVALID_DEBIT_ACCOUNT", "Välj ett konto för dragning.", "debitAccountId")
            }
            openSignedAccounts(state, session.customer)
            val portfolios = session.customer.array("portfolios")
            val pending = session.customer.array("pendingPortfolios")
            if (type == "ISK" && (portfolios + pending).any { it.asJsonObject.str("type") == "ISK" }) {
                throw ApiError(409, "ISK_ALREADY_HELD", "Du har redan ett investeringssparkonto.")
            }
            val orderId = "es-oia-${UUID.randomUUID()}"
            state.data.objOrNull("eSigning") ?: state.data.add("eSigning", obj())
            state.data.objOrNull("eSigning")!!.array("orders").add(obj("id" to orderId, "steps" to listOf(obj(
                "id" to "$orderId-1", "title" to AGREEMENTS[type], "descriptionPrimary" to name,
                "isReadRequired" to false, "signatories" to listOf(session.personalNumber), "signedBy" to emptyList<Any>(),
                "requiresBankSignature" to false, "termsDocuments" to emptyList<Any>(), "signingCases" to emptyList<Any>(),
                "attachments" to emptyList<Any>()
            ))))
            val account = obj(
                "id" to "pf-${UUID.randomUUID()}", "name" to name, "type" to type,
                "accountNumber" to "9025-${(portfolios.size() + pending.size() + 1).toString().padStart(7, '0')}",
                "debitAccountId" to debitAccountId, "orderId" to orderId, "holdings" to emptyList<Any>()
            )
            pending.add(account)
            account.add("links", obj("links" to obj("signing" to obj("href" to "v5/signing/edocument/registered?orderId=$orderId", "method" to "GET"))))
            ok(account.without("holdings", "debitAccountId", "orderId"))
        }
    }

    /** The answer fields of the KYC submission, each with the question of `openAccountKyc` it answers. */
    private val KYC_QUESTIONS = listOf(
        "savingPurposeAnswers" to "savingPurposeAnswerOptions",
        "savingFrequencyAnswers" to "savingFrequencyAnswerOptions",
        "iKycIntervalQuestionAnswerOptionsIds" to "savingAmountIntervalAnswerOptions",
        "savingOriginOfMoneyAnswers" to "savingOriginOfMoneyAnswerOptions",
    )

    /** The bank's KYC questions with the options of the customer's kept answers selected. */
    private fun kycQuestions(state: BankState, customer: com.google.gson.JsonObject): com.google.gson.JsonObject {
        val questions = (state.data.objOrNull("openAccountKyc") ?: obj()).deepCopy()
        val kept = customer.objOrNull("openAccountKyc")
        KYC_QUESTIONS.forEach { (field, question) ->
            val chosen = kept?.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
            questions.objects(question).forEach { it.addProperty("selected", it.str("id") in chosen) }
        }
        return questions
    }

    private val AGREEMENTS = mapOf(
        "ISK" to "Avtal om investeringssparkonto", "FUNDACCOUNT" to "Avtal om fondkonto", "EQUITY_TRADER" to "Avtal om depå"
    )

    /** Moves the customer's applied accounts whose agreement the customer has signed to their `portfolios`. */
    private fun openSignedAccounts(state: BankState, customer: com.google.gson.JsonObject) {
        val pending = customer.array("pendingPortfolios")
        val orders = state.data.objOrNull("eSigning")?.objects("orders").orEmpty()
        pending.map { it.asJsonObject }.filter { account ->
            orders.firstOrNull { it.str("id") == account.str("orderId") }?.objects("steps")
                ?.all { step -> step.getAsJsonArray("signedBy")?.any { it.asString == customer.str("personalNumber") } == true } == true
        }.forEach { account ->
            pending.remove(account)
            customer.array("portfolios").add(account.without("orderId"))
        }
    }
}
