// Stand-in for the bank's back end (not to be had here): the routes of the e-signing of agreements and
// the consents. The signing orders themselves are started, collected and answered in SignInRoutes.kt.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * E-signing. The data's `eSigning.orders` are orders of agreements (`steps`) sent to customers to sign: each
 * step names its `signatories` (personal numbers), who of them has signed (`signedBy`), its documents
 * (`termsDocuments`, `signingCases[].termsDocument`, `attachments`, each `{documentId, name, description}`),
 * whether they must be read first (`isReadRequired`), the login methods it may be signed with (`loginMethods`:
 * "bankid", "securitytoken"; none: any) and whether the bank signs too (`requiresBankSignature`).
 *
 * GET    v5/signing/edocument/registered?orderId={id}   (session) -> 200 Order of that order
 *                                                                   404 NO_SUCH_ORDER (none of this customer's)
 * GET    v5/signing/edocument/registered                (session) -> 200 Order "open": the agreements of every
 *                                                                   order that this customer has yet to sign, and
 *                                                                   may sign with the method they logged in with

 * Order = {orderId, isCorporateSignatory, signingSteps: [Step], links: {links: {approve, confirmation}}}
 * Step  = the step as the data holds it, with {isSigningAllowed (a signatory who has not signed),
 *         isLoginMethodAllowed, allowedLoginMethods (names), approvedBy, notApprovedBy (names)} and each document's
 *         link (POST its ticket)
 * POST   v5/signing/edocument/{orderId}/approve (session) {signingStepIds} -> 201 {signLink, description}
 *          400 NO_AGREEMENTS (none named), 404 NO_SUCH_AGREEMENT (not of the order), 409 NOT_ALLOWED_TO_SIGN
 *          (no signatory of it, or signed already), 409 LOGIN_METHOD_NOT_ALLOWED (not with this login's method)
 * POST   v5/signing/edocument/{orderId}/sign    (session) -> 201 a signing order (SignInRoutes.orderAnswer) in the
 *          method the customer logged in with; once signed, the approved agreements are signed by the customer
 *          409 NOTHING_TO_SIGN (nothing approved)
 * GET    v5/signing/edocument/{orderId}/confirmation (session) -> 200 {signingFailed, approvedSigningSteps:
 *          [{id, title, completed (all have signed), ownStep, verified, approvedBy, notApprovedBy}]}
 *          404 NOTHING_APPROVED
 * POST   v5/signing/edocument/documents/{documentId}/ticket (session) -> 200 {nextLink, samlTicket}
 *          404 NO_SUCH_DOCUMENT (no document of this customer's agreements)
 * POST   v5/earchive/document  form {SAMLResponse} -> 200 the document (application/pdf); 401 BAD_TICKET
 *
 * Consents (approvals and choices). A customer's `consentGroups` (each {id, title, description, consents: [{id, type,
 * name, title, approved, terms}]}) and `contacts` ({telephoneNumbers: [{id, value, default, verified}],
 * emailAddresses: [{id, text, default, verified}]}); `contactVerificationCode` is the code the bank "sends" to a new
 * contact address. Link ConsentList names GET consents.
 * GET    consents                (session) -> 200 {consentGroups}
 * PUT    consents/{id}           (session) {accepted, contactId} -> 200 the consent, given or withdrawn
 *          404 NO_SUCH_CONSENT; 409 CONTACT_REQUIRED (an SMS or e-mail consent given without a verified number or
 *          address of the customer's)
 * GET    contacts                (session) -> 200 {telephoneNumbers, emailAddresses}: the verified ones, each with
 *          links.update (PUT .../default) when it is not the default
 * POST   contacts/telephone-numbers {value}, contacts/email-addresses {value} (session) -> 201 the new address,
 *          not verified, with links.verify; 400 INVALID_PHONE_NUMBER (not a Swedish mobile number: 07 and eight
 *          digits) / INVALID_EMAIL, 409 CONTACT_EXISTS (the customer has it verified already)
 * POST   contacts/{kind}/{id}/verify {code} (session) -> 200 the address, verified and now the default;
 *          400 WRONG_CODE, 404 NO_SUCH_CONTACT
 * PUT    contacts/{kind}/{id}/default (session) -> 200 the address, now the default (the one the bank uses)
 *
 * Moves of holdings between the customer's own investment accounts: the customer's `portfolios` (SavingsOverviewRoutes' data)
 * of type ISK (an investment savings account) or FUNDACCOUNT / DEPOT (a general account, "GIA"), each with its
 * `cash` and its `holdings`; funds (instrumentType FUND) move, at the price of `instrumentPrices`.
 * GET    transfer-holdings/accounts (session) -> 200 {accounts: [{id, name, accountNumber, accountType, availableAmount}]}
 * GET    transfer-holdings/accounts/{id}/holdings?toId= (session) -> 200 {account, toAccount, availableAmount,
 *          holdings: [{id, name, marketValue}], preliminaryTax (true from a GIA to an ISK: the move is taxed as a
 *          sale)}; 404 NO_SUCH_ACCOUNT
 * POST   transfer-holdings/preliminary-tax {fromId, toId, funds: [{holdingId, percent}]} (session) -> 200 {funds:
 *          [{fundName, capitalGain, preliminaryTax (30 % of the gain), preliminaryCapitalLoss}]}
 * POST   transfer-holdings/internal {fromId, toId, funds, cashAmount, closeAccount} (session) -> 201 {id}: the shares
 *          of the funds and the money move, the account is closed if asked; 404 NO_SUCH_ACCOUNT / NO_SUCH_FUND,
 *          409 SAME_ACCOUNT, 400 NOTHING_TO_TRANSFER, 400 INVALID_SHARE, 409 INSUFFICIENT_FUNDS (more money than the
 *          account has), 409 ACCOUNT_NOT_EMPTY (closed while something stays on it)
 * GET    transfer-holdings/external/distributors (session) -> 200 {distributors: [{distributorName}]}: the banks
 *          and fund distributors that holdings can be moved from (`externalDistributors`)
 * POST   transfer-holdings/external/confirmation-details {distributorName, toId, accountType, transferValue, funds
 *          (ISINs moved), sellIsins (ISINs sold there), cashAmount, closeAccount} (session) -> 200 {confirmationDetails:
 *          {transfers, sellTransfers, cashTransfer, bankName, externalInvestmentAccount, investmentAccountName,
 *          investmentAccount, closeAccount}}: what the bank will ask of the distributor
 * POST   transfer-holdings/external (same body) (session) -> 201 {id, confirmationDetails}: the move asked of the
 *          distributor, kept in the customer's `externalTransfers` (status REQUESTED). Both refuse: 404 NO_SUCH_DISTRIBUTOR,
 *          404 NO_SUCH_ACCOUNT, 409 ACCOUNT_TYPE_MISMATCH (the account moved to is of another kind), 400
 *          NOTHING_TO_TRANSFER, 400 CASH_NOT_ALLOWED (money moves to an ISK only), 400 INVALID_ISIN, 409
 *          ALREADY_REQUESTED (a move from that distributor to that account is already under way)
 *
 * Feedback after a flow (the confirmation's feedback widget):
 * GET    customerfeedback/status?flowTag={tag} (session) -> 200 {displayStatus}: false once the customer's
 *          `feedbackGiven` holds the tag
 */
object ESigningRoutes : Routes {
    private const val BASE = "v5/signing/edocument"

    /** What a customer approved in an order, to be signed: by order id and personal number. */
    private class Approval(val steps: List<JsonObject>) {
        var signed = false
    }

    private val approvals = java.util.Collections.synchronizedMap(java.util.WeakHashMap<BankState, MutableMap<String, Approval>>())

    override fun register(router: Router) {
        router.get("$BASE/registered") { req, state ->
            val session = req.requireSession()
            val orderId = req.query["orderId"]
            ok(orderAnswer(state, session, orderId ?: "open", steps(state, session, orderId)))
        }
        router.post("$BASE/{orderId}/approve") { req, state ->
            val session = req.requireSession()
            val orderId = req.param("orderId")
            val ids = req.body.array("signingStepIds").map { it.asString }
            if (ids.isEmpty()) throw ApiError(400, "NO_AGREEMENTS", "Välj de avtal du vill godkänna.")
            val steps = steps(state, session, orderId.takeUnless { it == "open" })
            val chosen = ids.map { id ->
                steps.firstOrNull { it.str("id") == id } ?: throw ApiError(404, "NO_SUCH_AGREEMENT", "Avtalet finns inte.")
            }
            chosen.forEach { step ->
                if (!maySign(step, session)) throw ApiError(409, "NOT_ALLOWED_TO_SIGN", "Du kan inte signera avtalet ${step.str("title")}.")
                if (!loginMethodAllowed(step, session)) {
                    throw ApiError(409, "LOGIN_METHOD_NOT_ALLOWED", "Avtalet kan inte signeras med det sätt du loggade in på.")
                }
            }
            approvals(state)[key(orderId, session)] = Approval(chosen)
            created(obj(
                "signLink" to obj("href" to "$BASE/$orderId/sign", "method" to "POST"),
                "description" to chosen.joinToString(", ") { it.str("title").orEmpty() }
            ))
        }
        router.post("$BASE/{orderId}/sign") { req, state ->
            val session = req.requireSession()
            val approval = approvals(state)[key(req.param("orderId"), session)]?.takeUnless { it.signed }
                ?: throw ApiError(409, "NOTHING_TO_SIGN", "Det finns inget godkänt avtal att signera.")
            val method = if (session.loginMethod == "bankid") "bankid" else "securitytoken"
            val text = approval.steps.joinToString(", ") { it.str("title").orEmpty() }
            created(SignInRoutes.orderAnswer(SignInRoutes.startSigning(state, session, method, text) {
                approval.steps.forEach { step ->
                    step.getAsJsonArray("signedBy") ?: step.add("signedBy", JsonArray())
                    step.getAsJsonArray("signedBy").add(session.personalNumber)
                }
                approval.signed = true
                obj("signedText" to text, "personalNumber" to session.personalNumber)
            }))
        }
        router.get("$BASE/{orderId}/confirmation") { req, state ->
            val session = req.requireSession()
            val approval = approvals(state)[key(req.param("orderId"), session)]
                ?: throw ApiError(404, "NOTHING_APPROVED", "Det finns inget godkänt avtal.")
            ok(obj(
                "signingFailed" to !approval.signed,
                "approvedSigningSteps" to approval.steps.map { step ->
                    val signed = signedBy(step)
                    obj(
                        "id" to step.str("id"), "title" to step.str("title"),
                        "completed" to signatories(step).all { it in signed },
                        "ownStep" to true, "verified" to (session.personalNumber in signed),
                        "approvedBy" to names(state, signatories(step).filter { it in signed }),
                        "notApprovedBy" to names(state, signatories(step).filterNot { it in signed })
                    )
                }
            ))
        }
        router.post("$BASE/documents/{documentId}/ticket") { req, state ->
            val session = req.requireSession()
            val documentId = req.param("documentId")
            document(state, session.personalNumber, documentId)
                ?: throw ApiError(404, "NO_SUCH_DOCUMENT", "Dokumentet finns inte.")
            ok(obj(
                "nextLink" to obj("href" to "v5/earchive/document", "method" to "POST"),
                "samlTicket" to java.util.Base64.getEncoder().encodeToString("$documentId|${session.personalNumber}".toByteArray())
            ))
        }
        router.post("v5/earchive/document") { req, state ->
            val ticket = runCatching { String(java.util.Base64.getDecoder().decode(req.field("SAMLResponse"))) }.getOrNull()
            val (documentId, personalNumber) = (ticket?.split('|', limit = 2) ?: emptyList()).let { it.getOrNull(0) to it.getOrNull(1) }
            val document = personalNumber?.let { documentId?.let { id -> document(state, personalNumber, id) } }
                ?: throw ApiError(401, "BAD_TICKET", "Biljetten till arkivet gäller inte.")
            Response(200, null, pdf(listOfNotNull(document.str("name"), document.str("description"))), "application/pdf")
        }
        registerConsents(router)
        registerTransferHoldings(router)
        router.get("customerfeedback/status") { req, _ ->
            val session = req.requireSession()
            val given = session.customer.getAsJsonArray("feedbackGiven")?.map { it.asString }.orEmpty()
            ok(obj("displayStatus" to (req.query["flowTag"] !in given)))
        }
    }

    private fun approvals(state: BankState) = approvals.getOrPut(state) { mutableMapOf() }

    private const val SMS = "SMS"
    private const val EPOST = "EPOST"

    private fun registerConsents(router: Router) {
        router.link("ConsentList", "GET", "consents")
        router.get("consents") { req, _ ->
            val session = req.requireSession()
            ok(obj("consentGroups" to session.customer.objects("consentGroups")))
        }
        router.put("consents/{id}") { req, _ ->
            val session = req.requireSession()
            val consent = session.customer.objects("consentGroups").flatMap { it.objects("consents") }
                .firstOrNull { it.str("id") == req.param("id") }
                ?: throw ApiError(404, "NO_SUCH_CONSENT", "Godkännandet finns inte.")
            val accepted = req.body.bool("accepted") == true
            val kind = when (consent.str("type")) {
                SMS -> "telephone-numbers"
                EPOST -> "email-addresses"
                else -> null
            }
            if (accepted && kind != null) {
                val contact = req.body.str("contactId")?.let { contact(session, kind, it) }?.takeIf { it.bool("verified") == true }
                    ?: throw ApiError(409, "CONTACT_REQUIRED",
                        if (kind == "telephone-numbers") "Välj ett telefonnummer att få erbjudanden till." else "Välj en e-postadress att få erbjudanden till.")
                consent.addProperty("contactId", contact.str("id"))
            }
            consent.addProperty("approved", accepted)
            ok(consent)
        }
        router.get("contacts") { req, _ ->
            val session = req.requireSession()
            ok(obj(
                "telephoneNumbers" to contacts(session, "telephone-numbers").filter { it.bool("verified") == true }.map { withLinks("telephone-numbers", it) },
                "emailAddresses" to contacts(session, "email-addresses").filter { it.bool("verified") == true }.map { withLinks("email-addresses", it) }
            ))
        }
        router.post("contacts/{kind}") { req, state ->
            val session = req.requireSession()
            val kind = kind(req)
            val phone = kind == "telephone-numbers"
            val value = req.body.str("value").orEmpty().let { if (phone) it.filter(Char::isDigit) else it.trim() }
            if (phone && !value.matches(Regex("07\\d{8}"))) {
                throw ApiError(400, "INVALID_PHONE_NUMBER", "Ange ett mobilnummer med tio siffror, till exempel 070-123 45 67.", "value")
            }
            if (!phone && !value.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
                throw ApiError(400, "INVALID_EMAIL", "Ange en e-postadress, till exempel namn@exempel.se.", "value")
            }
            val field = if (phone) "value" else "text"
            if (contacts(session, kind).any { it.str(field) == value && it.bool("verified") == true }) {
                throw ApiError(409, "CONTACT_EXISTS", "Du har redan lagt till $value.")
            }
            val contact = obj("id" to state.newId(if (phone) "tel" else "mail"), field to value, "default" to false, "verified" to false)
            contactList(session, kind).add(contact)
            created(withLinks(kind, contact))
        }
        router.post("contacts/{kind}/{id}/verify") { req, _ ->
            val session = req.requireSession()
            val kind = kind(req)
            val contact = contact(session, kind, req.param("id")) ?: throw ApiError(404, "NO_SUCH_CONTACT", "Kontaktuppgiften finns inte.")
            if (req.body.str("code")?.trim() != session.customer.str("contactVerificationCode")) {
                throw ApiError(400, "WRONG_CODE", "Koden stämmer inte. Kontrollera koden och försök igen.", "code")
            }
            contact.addProperty("verified", true)
            makeDefault(session, kind, contact)
            ok(withLinks(kind, contact))
        }
        router.put("contacts/{kind}/{id}/default") { req, _ ->
            val session = req.requireSession()
            val kind = kind(req)
            val contact = contact(session, kind, req.param("id"))?.takeIf { it.bool("verified") == true }
                ?: throw ApiError(404, "NO_SUCH_CONTACT", "Kontaktuppgiften finns inte.")
            makeDefault(session, kind, contact)
            ok(withLinks(kind, contact))
        }
    }

    private fun kind(req: Request) = req.param("kind").takeIf { it == "telephone-numbers" || it == "email-addresses" }
        ?: throw ApiError(404, "NO_SUCH_CONTACT", "Kontaktuppgiften finns inte.")

    private fun contactList(session: Session, kind: String) =
        session.customer.objOrNull("contacts").let { it ?: JsonObject().also { c -> session.customer.add("contacts", c) } }
            .array(if (kind == "telephone-numbers") "telephoneNumbers" else "emailAddresses")

    private fun contacts(session: Session, kind: String) = contactList(session, kind).filter { it.isJsonObject }.map { it.asJsonObject }

    private fun contact(session: Session, kind: String, id: String) = contacts(session, kind).firstOrNull { it.str("id") == id }

    private fun makeDefault(session: Session, kind: String, contact: JsonObject) =
        contacts(session, kind).forEach { it.addProperty("default", it === contact) }

    /** [contact] with the links of what may be done with it: verified, it may become the default; else be verified. */
    private fun withLinks(kind: String, contact: JsonObject) = contact.deepCopy().apply {
        val base = "contacts/$kind/${contact.str("id")}"
        add("links", when {
            contact.bool("verified") != true -> obj("verify" to obj("href" to "$base/verify", "method" to "POST"))
            contact.bool("default") != true -> obj("update" to obj("href" to "$base/default", "method" to "PUT"))
            else -> obj()
        })
    }

    private fun key(orderId: String, session: Session) = "$orderId|${session.personalNumber}"

    private fun orders(state: BankState): List<JsonObject> = state.data.objOrNull("eSigning")?.objects("orders").orEmpty()

    private fun signatories(step: JsonObject) = step.getAsJsonArray("signatories")?.map { it.asString }.orEmpty()

    private fun signedBy(step: JsonObject) = step.getAsJsonArray("signedBy")?.map { it.asString }.orEmpty()

    private fun maySign(step: JsonObject, session: Session) =
        session.personalNumber in signatories(step) && session.personalNumber !in signedBy(step)

    private fun loginMethodAllowed(step: JsonObject, session: Session): Boolean {
        val methods = step.getAsJsonArray("loginMethods")?.map { it.asString }.orEmpty()
        return methods.isEmpty() || session.loginMethod in methods
    }

    /** The agreements of [orderId] that the customer is a signatory of; without an order, those they have yet to sign. */
    private fun steps(state: BankState, session: Session, orderId: String?): List<JsonObject> {
        if (orderId == null) {
            return orders(state).flatMap { it.objects("steps") }.filter { maySign(it, session) && loginMethodAllowed(it, session) }
        }
        val order = orders(state).firstOrNull { it.str("id") == orderId }
            ?.takeIf { o -> o.objects("steps").any { session.personalNumber in signatories(it) } }
            ?: throw ApiError(404, "NO_SUCH_ORDER", "Avtalen finns inte.")
        return order.objects("steps")
    }

    private fun documents(step: JsonObject): List<JsonObject> =
        step.objects("termsDocuments") + step.objects("signingCases").mapNotNull { it.objOrNull("termsDocument") } +
            step.objects("attachments")

    private fun document(state: BankState, personalNumber: String, documentId: String): JsonObject? =
        orders(state).flatMap { it.objects("steps") }.filter { personalNumber in signatories(it) }
            .flatMap { documents(it) }.firstOrNull { it.str("documentId") == documentId }

    private fun names(state: BankState, personalNumbers: List<String>) =
        personalNumbers.map { state.customerByPersonalNumber(it)?.str("name") ?: it }

    private fun orderAnswer(state: BankState, session: Session, orderId: String, steps: List<JsonObject>) = obj(
        "orderId" to orderId,
        "isCorporateSignatory" to (session.profileId?.let { session.customer.byId("profiles", it)?.str("type") } == "CORPORATE"),
        "signingSteps" to steps.map { step ->
            val signed = signedBy(step)
            step.without("signatories", "signedBy", "loginMethods").apply {
                addProperty("isSigningAllowed", maySign(step, session))
                addProperty("isLoginMethodAllowed", loginMethodAllowed(step, session))
                add("allowedLoginMethods", tree(step.getAsJsonArray("loginMethods")?.map { methodName(it.asString) }.orEmpty()))
                add("approvedBy", tree(names(state, signatories(step).filter { it in signed })))
                add("notApprovedBy", tree(names(state, signatories(step).filterNot { it in signed })))
                documents(this).forEach { document ->
                    document.add("link", obj("href" to "$BASE/documents/${document.str("documentId")}/ticket", "method" to "POST"))
                }
            }
        },
        "links" to obj("links" to obj(
            "approve" to obj("href" to "$BASE/$orderId/approve", "method" to "POST"),
            "confirmation" to obj("href" to "$BASE/$orderId/confirmation", "method" to "GET")
        ))
    )

    private fun methodName(method: String) = when (method) {
        "bankid" -> "Mobilt BankID"
        "securitytoken" -> "Säkerhetsdosa"
        else -> method
    }

    /** A one-page PDF showing [lines]. */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.mapIndexed { i, line ->
            val escaped = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
            "BT /F1 ${if (i == 0) 16 else 11} Tf 56 ${780 - i * 24} Td ($escaped) Tj ET"
        }.joinToString("\n")
        val content = text.toByteArray(Charsets.ISO_8859_1)
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.size} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"
        )
        val out = java.io.ByteArrayOutputStream()
        out.write("%PDF-1.4\n".toByteArray())
        val offsets = objects.mapIndexed { i, body ->
            out.size().also { out.write("${i + 1} 0 obj\n$body\nendobj\n".toByteArray(Charsets.ISO_8859_1)) }
        }
        val xref = out.size()
        out.write(("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n" +
            offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
            "trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray())
        return out.toByteArray()
    }

    private val HUNDRED = java.math.BigDecimal(100)

    /** The kind of a portfolio that holdings can move between, or null (insurances don't move here). */
    private fun accountType(portfolio: JsonObject) = when (portfolio.str("type")) {
        "ISK" -> "ISK"
        "FUNDACCOUNT", "DEPOT" -> "GIA"
        else -> null
    }

    private fun transferAccount(portfolio: JsonObject) = obj(
        "id" to portfolio.str("id"), "name" to portfolio.str("name"), "accountNumber" to portfolio.str("accountNumber"),
        "accountType" to accountType(portfolio), "availableAmount" to (portfolio.num("cash") ?: java.math.BigDecimal.ZERO)
    )

    private fun portfolio(session: Session, id: String?) =
        session.customer.objects("portfolios").firstOrNull { it.str("id") == id && accountType(it) != null }
            ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte bland dina konton.")

    private fun funds(portfolio: JsonObject) = portfolio.objects("holdings").filter { it.str("instrumentType") == "FUND" }

    private fun marketValue(state: BankState, holding: JsonObject): java.math.BigDecimal {
        val price = state.data.objOrNull("instrumentPrices")?.num(holding.str("instrumentId").orEmpty()) ?: holding.num("price") ?: java.math.BigDecimal.ZERO
        return (holding.num("quantity") ?: java.math.BigDecimal.ZERO).multiply(price).setScale(2, java.math.RoundingMode.HALF_UP)
    }

    /** The funds asked to move, each with the share of it in percent. */
    private fun shares(req: Request, from: JsonObject) = req.body.array("funds").map { it.asJsonObject }.map { share ->
        val holding = funds(from).firstOrNull { it.str("id") == share.str("holdingId") }
            ?: throw ApiError(404, "NO_SUCH_FUND", "Fonden finns inte på kontot.")
        val percent = share.num("percent") ?: java.math.BigDecimal.ZERO
        if (percent <= java.math.BigDecimal.ZERO || percent > HUNDRED) throw ApiError(400, "INVALID_SHARE", "Ange en andel mellan 1 och 100 procent.")
        holding to percent
    }

    /** The account moved to and the confirmation details of the move from another distributor in [req], or the bank's refusal. */
    private fun externalTransfer(req: Request, state: BankState, session: Session): Pair<JsonObject, JsonObject> {
        val distributor = req.body.str("distributorName")
        if (state.data.objects("externalDistributors").none { it.str("distributorName") == distributor }) {
            throw ApiError(404, "NO_SUCH_DISTRIBUTOR", "Vi kan inte flytta från den banken eller det fondbolaget.")
        }
        val to = portfolio(session, req.body.str("toId"))
        val type = req.body.str("accountType")
        if (accountType(to) != type) throw ApiError(409, "ACCOUNT_TYPE_MISMATCH", "Kontot du flyttar till är inte av samma typ.")
        val isins = { name: String -> req.body.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty() }
        val funds = isins("funds")
        val sold = isins("sellIsins")
        val cash = req.body.num("cashAmount") ?: java.math.BigDecimal.ZERO
        if ((funds + sold).any { !Regex("^[a-zA-Z]{2}[a-zA-Z0-9]{9}\\d$").matches(it) }) throw ApiError(400, "INVALID_ISIN", "Kontrollera ISIN-numret.")
        if (cash.signum() > 0 && type != "ISK") throw ApiError(400, "CASH_NOT_ALLOWED", "Pengar kan bara flyttas till ett investeringssparkonto.")
        if (funds.isEmpty() && sold.isEmpty() && cash.signum() <= 0) throw ApiError(400, "NOTHING_TO_TRANSFER", "Välj minst en fond eller ett belopp att flytta.")
        if (session.customer.objects("externalTransfers").any { it.str("status") == "REQUESTED" && it.str("distributorName") == distributor && it.str("toId") == to.str("id") }) {
            throw ApiError(409, "ALREADY_REQUESTED", "En flytt från $distributor till det här kontot pågår redan.")
        }
        // A fund by its name in the bank's fund market (MonthlySavingsRoutes' `funds`), else by its ISIN.
        val fund = { isin: String ->
            obj("holdingId" to isin, "fundName" to (state.data.objects("funds").firstOrNull { it.str("isin") == isin }?.str("name") ?: isin), "percent" to 100)
        }
        return to to obj(
            "transfers" to funds.map(fund), "sellTransfers" to sold.map(fund), "cashTransfer" to cash,
            "bankName" to distributor, "externalInvestmentAccount" to if (type == "ISK") "Investeringssparkonto" else "Värdepappersdepå",
            "investmentAccountName" to to.str("name"), "investmentAccount" to to.str("accountNumber"),
            "closeAccount" to (req.body.bool("closeAccount") == true)
        )
    }

    private fun registerTransferHoldings(router: Router) {
        router.post("transfer-holdings/external/confirmation-details") { req, state ->
            val session = req.requireSession()
            ok(obj("confirmationDetails" to externalTransfer(req, state, session).second))
        }
        router.post("transfer-holdings/external") { req, state ->
            val session = req.requireSession()
            val (to, details) = externalTransfer(req, state, session)
            val id = state.newId("external-transfer")
            session.customer.array("externalTransfers").add(obj(
                "id" to id, "status" to "REQUESTED", "distributorName" to details.str("bankName"), "toId" to to.str("id"),
                "funds" to req.body.get("funds"), "sellIsins" to req.body.get("sellIsins"), "cashAmount" to details.num("cashTransfer"),
                "closeAccount" to details.bool("closeAccount")
            ))
            created(obj("id" to id, "confirmationDetails" to details))
        }
        router.get("transfer-holdings/external/distributors") { req, state ->
            req.requireSession()
            ok(obj("distributors" to state.data.objects("externalDistributors")))
        }
        router.get("transfer-holdings/accounts") { req, _ ->
            val session = req.requireSession()
            ok(obj("accounts" to session.customer.objects("portfolios").filter { accountType(it) != null }.map { transferAccount(it) }))
        }
        router.get("transfer-holdings/accounts/{id}/holdings") { req, state ->
            val session = req.requireSession()
            val from = portfolio(session, req.param("id"))
            val to = req.query["toId"]?.let { portfolio(session, it) }
            ok(obj(
                "account" to transferAccount(from), "toAccount" to to?.let { transferAccount(it) },
                "availableAmount" to (from.num("cash") ?: java.math.BigDecimal.ZERO),
                "holdings" to funds(from).map { obj("id" to it.str("id"), "name" to it.str("name"), "marketValue" to marketValue(state, it)) },
                "preliminaryTax" to (accountType(from) == "GIA" && to != null && accountType(to) == "ISK")
            ))
        }
        router.post("transfer-holdings/preliminary-tax") { req, state ->
            val session = req.requireSession()
            val from = portfolio(session, req.body.str("fromId"))
            ok(obj("funds" to shares(req, from).map { (holding, percent) ->
                val gain = (marketValue(state, holding) - (holding.num("acquisitionValue") ?: java.math.BigDecimal.ZERO))
                    .multiply(percent).divide(HUNDRED, 2, java.math.RoundingMode.HALF_UP)
                if (gain.signum() >= 0) {
                    obj("fundName" to holding.str("name"), "capitalGain" to gain,
                        "preliminaryTax" to gain.multiply(java.math.BigDecimal("0.30")).setScale(2, java.math.RoundingMode.HALF_UP))
                } else {
                    obj("fundName" to holding.str("name"), "preliminaryCapitalLoss" to gain.negate())
                }
            }))
        }
        router.post("transfer-holdings/internal") { req, state ->
            val session = req.requireSession()
            val from = portfolio(session, req.body.str("fromId"))
            val to = portfolio(session, req.body.str("toId"))
            if (from === to) throw ApiError(409, "SAME_ACCOUNT", "Välj ett annat konto att flytta till.")
            val shares = shares(req, from)
            val cash = req.body.num("cashAmount") ?: java.math.BigDecimal.ZERO
            val available = from.num("cash") ?: java.math.BigDecimal.ZERO
            if (shares.isEmpty() && cash.signum() <= 0) throw ApiError(400, "NOTHING_TO_TRANSFER", "Välj minst en fond eller ett belopp att flytta.")
            if (cash > available) throw ApiError(409, "INSUFFICIENT_FUNDS", "Det finns inte så mycket pengar på kontot.")
            val close = req.body.bool("closeAccount") == true
            if (close && (cash < available || from.objects("holdings").any { holding -> shares.none { it.first === holding && it.second == HUNDRED } })) {
                throw ApiError(409, "ACCOUNT_NOT_EMPTY", "Kontot kan bara avslutas när allt på det flyttas.")
            }
            shares.forEach { (holding, percent) ->
                val quantity = holding.num("quantity")!!.multiply(percent).divide(HUNDRED, 6, java.math.RoundingMode.HALF_UP)
                val acquisition = (holding.num("acquisitionValue") ?: java.math.BigDecimal.ZERO).multiply(percent).divide(HUNDRED, 2, java.math.RoundingMode.HALF_UP)
                val target = to.objects("holdings").firstOrNull { it.str("instrumentId") == holding.str("instrumentId") }
                    ?: holding.without("quantity", "acquisitionValue").apply {
                        addProperty("id", state.newId("h"))
                        addProperty("quantity", 0)
                        addProperty("acquisitionValue", 0)
                        (to.get("holdings") ?: JsonArray().also { to.add("holdings", it) }).asJsonArray.add(this)
                    }
                target.add("quantity", tree(target.num("quantity")!! + quantity))
                target.add("acquisitionValue", tree(target.num("acquisitionValue")!! + acquisition))
                holding.add("quantity", tree(holding.num("quantity")!! - quantity))
                holding.add("acquisitionValue", tree((holding.num("acquisitionValue") ?: java.math.BigDecimal.ZERO) - acquisition))
            }
            from.array("holdings").removeAll { it.asJsonObject.num("quantity")?.signum() == 0 }
            from.add("cash", tree(available - cash))
            to.add("cash", tree((to.num("cash") ?: java.math.BigDecimal.ZERO) + cash))
            if (close) session.customer.array("portfolios").remove(from)
            created(obj("id" to state.newId("holdings-transfer")))
        }
    }
}
