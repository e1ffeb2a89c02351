// Stand-in for the bank's back end (not to be had here): the routes of settings and Mobile BankID.
package bankserver

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter

/**
 * The customer's Mobile BankIDs (their `mobileBankIds`: `{id, device, issued, extended}`) and the bank's
 * rules for them (the data's `bankIdRules.maxMobileBankIds`). A new BankID is ordered in the app: the order
 * is signed (a youth customer's needs no signing) and then issued into the BankID app, which answers the
 * issuing as the sign-in stand-in's BankID app does (after `device.bankIdApp.signsAfterCollects` polls).
 * Orders are kept with the customer (`bankIdOrders`: `{id, orderToSameDevice, signed, polls}`).
 *
 * Links: IdentificationBankidSignup (the order), IdentificationBankidExtendedUse (the extension),
 * IdentificationAdministrationBankidOptions (the customer's BankIDs administered: the youth profile hub offers the BankID page by it).
 *
 * Extending a BankID for use with more of the bank's services is approved by a signing: an ID control in the
 * BankID app (a BankID signing) or the security token (the customer's `securityToken`).
 * GET  bankid/mobile-bankids (session) -> 200 {mobileBankIds: [{id, device, issued, extended}], hasSecurityToken}
 * POST bankid/mobile-bankids/{id}/extension (session) {approvalType: ID_CONTROL|SECURITY_TOKEN} -> 201 {signingId}:
 *        a signing order of SignInRoutes that, once signed, marks the BankID extended; 404 NO_SUCH_BANK_ID,
 *        409 ALREADY_EXTENDED, 400 INVALID_APPROVAL_TYPE (field approvalType), 409 NO_SECURITY_TOKEN
 *
 * POST bankid/agreements   (session) {orderToSameDevice} -> 204: the customer may order
 *        409 TOO_MANY_BANK_IDS (as many BankIDs as the rules allow), 409 OTHER_LOGIN_METHOD_NEEDED (a new BankID
 *        to this device while logged in with the BankID on it)
 * GET  bankid/terms        (session) -> 200 {termsUrl, preContractUrl}
 * POST bankid/orders       (session) {orderToSameDevice, youth} -> 201 {signingCaseId, signed}: signingCaseId is a
 *        signing order of SignInRoutes (signed by the customer's login method), or for a youth the order itself;
 *        the refusals of bankid/agreements, and 409 YOUTH_CUSTOMER_TOO_OLD (a youth order of a customer of 18 or more)
 * GET  bankid/orders/{id}/issuing (session) -> 200 {issued: false} until issued, then {issued: true, uhi, affiliate}
 *        with the new BankID kept in `mobileBankIds`; 404 NO_SUCH_ORDER, 409 ORDER_NOT_SIGNED
 *
 * Re-onboarding a Mobile BankID with an ID control (link BankIdReOnboardIdControl): the customer shows their passport or
 * ID card in the BankID app, which answers as the sign-in stand-in's BankID app does (the customer's `bankId.answer`);
 * a completed ID control is kept with the customer (`reOnboarding.idControlled`) until a BankID is ordered with it. The
 * new BankID is issued into the BankID app, which answers the issuing the same way.
 * POST bankid/reonboard/id-verifications (session) -> 201 {orderRef, autoStartToken, checkStatusLink, initialPollingDelay}:
 *        a BankID order of SignInRoutes, collected at checkStatusLink (signing/bankid/{orderRef})
 * GET  bankid/reonboard/documents/{GENERAL_TERMS|PRE_CONTRACT_INFORMATION} (session) -> 200 the document as a PDF;
 *        404 NO_SUCH_DOCUMENT
 * POST bankid/reonboard/orders (session) -> 201 {orderRef, autoStartToken, checkStatusLink, initialPollingDelay}: the issuing,
 *        a BankID order of SignInRoutes that, once answered, keeps the new BankID in `mobileBankIds`;
 *        409 ID_CONTROL_REQUIRED (no completed ID control), 409 TOO_MANY_BANK_IDS
 *
 * Push notifications (the settings' Notiser): the customer's `monitorSubscriptions`
 * `{agreementAccepted, agreementText, subscriptions: [{type, available, subscribed}]}`; links FetchMonitorSubscriptions,
 * UpdateMonitorSubscriptions.
 * GET  notifications/subscriptions?addressType=NOTIFICATION (session) -> 200 {subscriptions, agreementAccepted, agreementText};
 *        400 INVALID_ADDRESS_TYPE (another address type)
 * PUT  notifications/subscriptions (session) {pushToken, addressType, type, subscribed} -> 204: the subscription is kept
 *        (switching one on accepts the general agreement the app showed first); 400 MISSING_FIELD (pushToken, type),
 *        404 NO_SUCH_SUBSCRIPTION, 409 NOT_AVAILABLE (one the bank does not offer the customer switched on)
 *
 * The savings notifications (closed orders, stop loss, quote alerts, research) need a custody account that may hold
 * securities (the customer's `securitiesCustodies`: `{id, name, valid}`); the quote alerts and the research have
 * agreements of their own (`securitiesNotificationAgreements`: `{quoteAlerts, research}`), accepted at their `nextLink`.
 * Links SecuritiesCustodies, SecuritiesAlertEstimation, SecuritiesNotificationsResearch.
 * GET  securities/custodies (session) -> 200 {custodies: [{id, name, valid}]}
 * GET  securities/notifications/{quote-alerts|research}/agreement (session) -> 200 {agreementAccepted, agreementText, nextLink}
 * POST securities/notifications/{quote-alerts|research}/agreement (session) -> 200 {}: the agreement is accepted;
 *        409 NO_CUSTODY (no custody that may hold securities)
 * The subscriptions' PUT refuses switching one of them on with 409 NO_CUSTODY, and the quote alerts or research with
 * 409 AGREEMENT_NOT_ACCEPTED before their agreement is.
 *
 * Quick balance, activated in the settings (the activation itself is LoginRoutes' `quickbalance/activation`):
 * GET  quickbalance/accounts (session, link AgreementQuickbalanceAccounts) -> 200 {accounts: [{id, name, number}]}:
 *        the profile's own accounts
 */
object SettingsRoutes : Routes {

    override fun register(router: Router) {
        router.link("IdentificationBankidSignup", "POST", "bankid/orders")
        router.link("IdentificationBankidExtendedUse", "GET", "bankid/mobile-bankids")
        router.link("IdentificationAdministrationBankidOptions", "GET", "bankid/mobile-bankids")
        router.link("AgreementQuickbalanceAccounts", "GET", "quickbalance/accounts")
        router.link("FetchMonitorSubscriptions", "GET", "notifications/subscriptions")
        router.link("UpdateMonitorSubscriptions", "PUT", "notifications/subscriptions")
        router.get("notifications/subscriptions") { req, _ ->
            val monitor = monitorSubscriptions(req.requireSession())
            if (req.query["addressType"] != "NOTIFICATION") {
                throw ApiError(400, "INVALID_ADDRESS_TYPE", "Notiser kan bara skickas till appen.", "addressType")
            }
            ok(monitor)
        }
        router.put("notifications/subscriptions") { req, _ ->
            val monitor = monitorSubscriptions(req.requireSession())
            val pushToken = req.field("pushToken")
            val type = req.field("type")
            val subscribed = req.body.bool("subscribed") == true
            val subscription = monitor.objects("subscriptions").firstOrNull { it.str("type") == type }
                ?: throw ApiError(404, "NO_SUCH_SUBSCRIPTION", "Notisen finns inte.")
            if (subscribed && subscription.bool("available") != true) {
                throw ApiError(409, "NOT_AVAILABLE", "Den här notisen kan inte ställas in för dig.")
            }
            if (subscribed && type in SAVINGS_NOTIFICATIONS) {
                val customer = req.requireSession().customer
                if (!hasValidCustody(customer)) throw ApiError(409, "NO_CUSTODY", "Den här notisen kräver en värdepappersdepå.")
                val agreement = SAVINGS_AGREEMENTS.entries.firstOrNull { it.value.type == type }?.key
                if (agreement != null && customer.objOrNull("securitiesNotificationAgreements")?.bool(agreement) != true) {
                    throw ApiError(409, "AGREEMENT_NOT_ACCEPTED", "Godkänn villkoren för notisen först.")
                }
            }
            subscription.addProperty("subscribed", subscribed)
            monitor.addProperty("pushToken", pushToken)
            if (subscribed) monitor.addProperty("agreementAccepted", true)
            noContent()
        }
        router.link("BankIdReOnboardIdControl", "POST", "bankid/reonboard/id-verifications")
        router.post("bankid/reonboard/id-verifications") { req, state ->
            val session = req.requireSession()
            val order = SignInRoutes.startSigning(state, session, "bankid", "Legitimationskontroll med pass eller id-kort") {
                session.customer.objOrNull("reOnboarding")?.addProperty("idControlled", true)
                    ?: session.customer.add("reOnboarding", obj("idControlled" to true))
                obj("idControlled" to true)
            }
            created(reOnboardOrderAnswer(order))
        }
        router.get("bankid/reonboard/documents/{document}") { req, _ ->
            req.requireSession()
            val title = REONBOARD_DOCUMENTS[req.param("document")] ?: throw ApiError(404, "NO_SUCH_DOCUMENT", "Dokumentet finns inte.")
            Response(200, null, pdf(title), "application/pdf")
        }
        router.post("bankid/reonboard/orders") { req, state ->
            val session = req.requireSession()
            val customer = session.customer
            if (customer.objOrNull("reOnboarding")?.bool("idControlled") != true) {
                throw ApiError(409, "ID_CONTROL_REQUIRED", "Legitimera dig med pass eller id-kort innan du beställer.")
            }
            checkMayOrder(state, session, orderToSameDevice = false)
            val order = SignInRoutes.startSigning(state, session, "bankid", "Utfärdande av Mobilt BankID") {
                val uhi = state.newId("mbid")
                customer.array("mobileBankIds").add(
                    obj("id" to uhi, "device" to "Den här enheten", "issued" to LocalDate.now().toString(), "extended" to false)
                )
                customer.objOrNull("reOnboarding")?.addProperty("idControlled", false)
                obj("issued" to true, "uhi" to uhi)
            }
            created(reOnboardOrderAnswer(order))
        }
        router.link("SecuritiesCustodies", "GET", "securities/custodies")
        router.get("securities/custodies") { req, _ ->
            ok(obj("custodies" to req.requireSession().customer.array("securitiesCustodies")))
        }
        router.link("SecuritiesAlertEstimation", "GET", "securities/notifications/quote-alerts/agreement")
        router.link("SecuritiesNotificationsResearch", "GET", "securities/notifications/research/agreement")
        router.get("securities/notifications/{kind}/agreement") { req, _ ->
            val (name, agreement) = savingsAgreement(req)
            val customer = req.requireSession().customer
            ok(obj(
                "agreementAccepted" to (customer.objOrNull("securitiesNotificationAgreements")?.bool(name) == true),
                "agreementText" to agreement.text,
                "nextLink" to obj("method" to "POST", "href" to "securities/notifications/${req.param("kind")}/agreement"),
            ))
        }
        router.post("securities/notifications/{kind}/agreement") { req, _ ->
            val (name, _) = savingsAgreement(req)
            val customer = req.requireSession().customer
            if (!hasValidCustody(customer)) throw ApiError(409, "NO_CUSTODY", "Villkoren gäller notiser om en värdepappersdepå, och du har ingen.")
            val agreements = customer.objOrNull("securitiesNotificationAgreements")
                ?: obj().also { customer.add("securitiesNotificationAgreements", it) }
            agreements.addProperty(name, true)
            ok(obj())
        }
        router.get("quickbalance/accounts") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts").filter { it.str("accountOwner") == null }
            ok(obj("accounts" to accounts.map {
                obj("id" to it.str("id"), "name" to it.str("name"), "number" to "${it.str("clearingNumber")}, ${it.str("number")}")
            }))
        }
        router.get("bankid/mobile-bankids") { req, _ ->
            val customer = req.requireSession().customer
            ok(obj("mobileBankIds" to customer.array("mobileBankIds"), "hasSecurityToken" to (customer.objOrNull("securityToken") != null)))
        }
        router.post("bankid/mobile-bankids/{id}/extension") { req, state ->
            val session = req.requireSession()
            val bankId = session.customer.byId("mobileBankIds", req.param("id"))
                ?: throw ApiError(404, "NO_SUCH_BANK_ID", "Mobilt BankID finns inte.")
            if (bankId.bool("extended") == true) throw ApiError(409, "ALREADY_EXTENDED", "Det här Mobila BankID:t är redan utökat.")
            val method = when (req.field("approvalType")) {
                "ID_CONTROL" -> "bankid"
                "SECURITY_TOKEN" -> "securitytoken"
                else -> throw ApiError(400, "INVALID_APPROVAL_TYPE", "Välj legitimationskontroll eller säkerhetsdosa.", "approvalType")
            }
            if (method == "securitytoken" && session.customer.objOrNull("securityToken") == null) {
                throw ApiError(409, "NO_SECURITY_TOKEN", "Du har ingen säkerhetsdosa.")
            }
            val order = SignInRoutes.startSigning(state, session, method, "Utökning av Mobilt BankID ${bankId.str("device")}") {
                bankId.addProperty("extended", true)
                obj("extended" to true)
            }
            created(obj("signingId" to order.orderRef))
        }
        router.post("bankid/agreements") { req, state ->
            val session = req.requireSession()
            checkMayOrder(state, session, req.body.bool("orderToSameDevice") == true)
            noContent()
        }
        router.get("bankid/terms") { req, _ ->
            req.requireSession()
            ok(obj("termsUrl" to "app/hybrid/mobilt-bankid/villkor", "preContractUrl" to "app/hybrid/mobilt-bankid/forhandsinformation"))
        }
        router.post("bankid/orders") { req, state ->
            val session = req.requireSession()
            val sameDevice = req.body.bool("orderToSameDevice") == true
            val youth = req.body.bool("youth") == true
            if (youth && age(session.customer) >= 18) {
                throw ApiError(409, "YOUTH_CUSTOMER_TOO_OLD", "Du har fyllt 18 och skaffar Mobilt BankID som vuxenkund.")
            }
            checkMayOrder(state, session, sameDevice)
            val order = obj("orderToSameDevice" to sameDevice, "signed" to youth, "polls" to 0)
            val id = if (youth) {
                state.newId("bankidorder")
            } else {
                SignInRoutes.startSigning(state, session, session.loginMethod, "Beställning av Mobilt BankID") {
                    order.addProperty("signed", true)
                    obj("ordered" to true)
                }.orderRef
            }
            order.addProperty("id", id)
            session.customer.array("bankIdOrders").add(order)
            created(obj("signingCaseId" to id, "signed" to youth))
        }
        router.get("bankid/orders/{id}/issuing") { req, state ->
            val customer = req.requireSession().customer
            val order = customer.byId("bankIdOrders", req.param("id")) ?: throw ApiError(404, "NO_SUCH_ORDER", "Beställningen finns inte.")
            if (order.bool("signed") != true) throw ApiError(409, "ORDER_NOT_SIGNED", "Beställningen är inte underskriven.")
            order.str("uhi")?.let { return@get ok(obj("issued" to true, "uhi" to it, "affiliate" to "SPARBANKEN")) }
            val polls = (order.int("polls") ?: 0) + 1
            order.addProperty("polls", polls)
            val needed = state.data.objOrNull("device")?.objOrNull("bankIdApp")?.int("signsAfterCollects") ?: 1
            if (polls < needed) return@get ok(obj("issued" to false))
            val uhi = state.newId("mbid")
            customer.array("mobileBankIds").add(
                obj(
                    "id" to uhi,
                    "device" to if (order.bool("orderToSameDevice") == true) "Den här enheten" else "Annan enhet",
                    "issued" to LocalDate.now().toString(),
                    "extended" to false,
                )
            )
            order.addProperty("uhi", uhi)
            ok(obj("issued" to true, "uhi" to uhi, "affiliate" to "SPARBANKEN"))
        }
    }

    internal class SavingsAgreement(val type: String, val text: String)

    /** The agreements of the savings notifications, by their name in the customer's data. */
    internal val SAVINGS_AGREEMENTS = mapOf(
        "quoteAlerts" to SavingsAgreement(
            "RATE_EVENT",
            "Kursbevakning skickar en notis när en aktie eller fond i din depå når den kurs du har valt. Kurserna kan vara fördröjda."
        ),
        "research" to SavingsAgreement(
            "SECURITIES_RESEARCH",
            "Du får en notis när banken publicerar en ny analys av ett värdepapper som du äger. Analyserna är inga råd om att köpa eller sälja."
        ),
    )

    internal val SAVINGS_NOTIFICATIONS = setOf("FINISHED_ORDER", "TRIGGER_STOP_LOSS", "RATE_EVENT", "SECURITIES_RESEARCH")

    private fun savingsAgreement(req: Request): Pair<String, SavingsAgreement> {
        val name = when (req.param("kind")) {
            "quote-alerts" -> "quoteAlerts"
            "research" -> "research"
            else -> throw ApiError(404, "NO_SUCH_AGREEMENT", "Villkoren finns inte.")
        }
        return name to SAVINGS_AGREEMENTS.getValue(name)
    }

    internal fun hasValidCustody(customer: JsonObject) = customer.objects("securitiesCustodies").any { it.bool("valid") == true }

    private val REONBOARD_DOCUMENTS = mapOf(
        "GENERAL_TERMS" to "Allmänna villkor för Mobilt BankID",
        "PRE_CONTRACT_INFORMATION" to "Förhandsinformation om Mobilt BankID",
    )

    private fun reOnboardOrderAnswer(order: SignInOrder) = obj(
        "orderRef" to order.orderRef,
        "autoStartToken" to order.autoStartToken,
        "checkStatusLink" to obj("href" to "signing/bankid/${order.orderRef}"),
        "initialPollingDelay" to 0,
    )

    /** A one-page PDF headed [title]. */
    private fun pdf(title: String): ByteArray {
        val text = "BT /F1 16 Tf 56 780 Td (${title.replace("(", "\\(").replace(")", "\\)")}) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
        )
        val out = java.io.ByteArrayOutputStream().apply { write("%PDF-1.4\n".toByteArray()) }
        val offsets = objects.mapIndexed { i, body -> out.size().also { out.write("${i + 1} 0 obj\n$body\nendobj\n".toByteArray(Charsets.ISO_8859_1)) } }
        val xref = out.size()
        out.write(("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n" + offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
            "trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray())
        return out.toByteArray()
    }

    private fun monitorSubscriptions(session: Session): JsonObject =
        session.customer.objOrNull("monitorSubscriptions") ?: throw ApiError(404, "NO_SUBSCRIPTIONS", "Notistjänsten är inte aktiverad för dig.")

    private fun checkMayOrder(state: BankState, session: Session, orderToSameDevice: Boolean) {
        val max = state.data.objOrNull("bankIdRules")?.int("maxMobileBankIds") ?: Int.MAX_VALUE
        if (session.customer.array("mobileBankIds").size() >= max) {
            throw ApiError(409, "TOO_MANY_BANK_IDS", "Du har redan $max Mobila BankID. Ta bort ett som du inte använder innan du skaffar ett nytt.")
        }
        if (orderToSameDevice && session.loginMethod == "bankid") {
            throw ApiError(409, "OTHER_LOGIN_METHOD_NEEDED", "Logga in med säkerhetsdosa för att skaffa ett nytt Mobilt BankID till den här enheten.")
        }
    }

    private fun age(customer: JsonObject): Int {
        val number = BankState.normalizePersonalNumber(customer.str("personalNumber")!!)
        return Period.between(LocalDate.parse(number.take(8), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).years
    }
}
