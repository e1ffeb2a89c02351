// Stand-in for the identity services the app signs in and signs with (the BankID app and service, the security
// token): orders are started and collected here, and they complete, wait or fail as the bank's data says.
package bankserver

import com.google.gson.JsonObject
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Sign-in and signing orders.
 *
 * BankID: an order is answered by the BankID of the personal number it was started with, or, started without
 * one, by the BankID held by the BankID app on this device (the data's `device.bankIdApp.personalNumber`). It is
 * collected until, on the `device.bankIdApp.signsAfterCollects`-th collect, that person answers as their
 * customer's `bankId.answer` says: "sign" completes it, "cancel" fails it (hintCode userCancel), "wait" leaves it
 * pending (userSign). A person who is no customer of the bank is refused (notACustomer).
 *
 * Security token: the customer's `securityToken.codes` maps each control code the token is shown to the response
 * it answers. An order for a user id gets the customer's next control code; the response typed must match it.
 *
 * Routes (bodies and answers are JSON; "session" = header `Authorization: Bearer <sessionToken>`):
 *
 * POST   identification/bankid/mobile                     {personalNumber?}  -> 201 Order
 * GET    identification/bankid/mobile/{orderRef}                             -> 200 Collect
 * DELETE identification/bankid/mobile/{orderRef}                             -> 204 (the order is cancelled)
 *        (the same three under cross-channel/customer-security/authentication/v1/bankid/authentication)
 * POST   identification/securitytoken                     {userId}           -> 201 {orderRef, challenge}
 *                                                                              401 fieldErrors userId UNKNOWN_USER
 * POST   identification/securitytoken/{orderRef}          {response}         -> 200 Collect (status COMPLETE)
 *                                                                              401 fieldErrors response WRONG_RESPONSE
 *                                                                              400 fieldErrors response MISSING_FIELD (none typed)
 * POST   signing/bankid             (session, link BankIDInitiateSigning) {text} -> 201 Order
 * GET    signing/bankid/{orderRef}                        (session)          -> 200 Collect
 * DELETE signing/bankid/{orderRef}                        (session)          -> 204
 * POST   signing/securitytoken                            (session) {text}   -> 201 {orderRef, challenge}
 * POST   signing/securitytoken/{orderRef}                 (session) {response} -> 200 Collect | 401 as above
 *
 * Order   = {orderRef, autoStartToken, qrStartToken, status: "PENDING"}
 * Collect = {orderRef, status: PENDING|COMPLETE|FAILED, hintCode, message, qrData, result}
 *           hintCode: outstandingTransaction, userSign, userCancel, notACustomer, cancelled
 *           qrData: "bankid.<qrStartToken>.<seconds since start>.<HMAC-SHA256(qrStartSecret, seconds)>"
 *           result of a login: Login = {sessionToken, userId, name, personalNumber, bankId, selectedProfileId (set when
 *             the customer has a single profile), profiles: [{id, type: PRIVATE|CORPORATE, name, organisationNumber}]}
 *           result of a signing: what the signed action answers, else {signedText, personalNumber}
 */
object SignInRoutes : Routes {
    private const val ANDROMEDA_BANKID = "cross-channel/customer-security/authentication/v1/bankid/authentication"

    override fun register(router: Router) {
        for (base in listOf("identification/bankid/mobile", ANDROMEDA_BANKID)) {
            router.post(base) { req, state ->
                val order = newOrder(state, "login", "bankid", req.body.str("personalNumber")?.takeIf { it.isNotBlank() }, null, null)
                created(orderAnswer(order))
            }
            router.get("$base/{orderRef}") { req, state -> ok(collect(state, order(state, req, "login"))) }
            router.delete("$base/{orderRef}") { req, state -> cancel(order(state, req, "login")) }
        }
        router.post("identification/securitytoken") { req, state ->
            val customer = state.customerByUserId(req.field("userId"))
                ?: throw ApiError(401, "UNKNOWN_USER", "Användar-id:t finns inte. Kontrollera och försök igen.", "userId")
            created(tokenOrderAnswer(newOrder(state, "login", "securitytoken", customer.str("personalNumber"), null, null), customer, state))
        }
        router.post("identification/securitytoken/{orderRef}") { req, state ->
            ok(answerToken(state, order(state, req, "login"), req.body.str("response").orEmpty()))
        }

        router.link("BankIDInitiateSigning", "POST", "signing/bankid")
        router.post("signing/bankid") { req, state ->
            created(orderAnswer(startSigning(state, req.requireSession(), "bankid", req.body.str("text"), null)))
        }
        router.get("signing/bankid/{orderRef}") { req, state ->
            req.requireSession()
            ok(collect(state, order(state, req, "sign")))
        }
        router.delete("signing/bankid/{orderRef}") { req, state ->
            req.requireSession()
            cancel(order(state, req, "sign"))
        }
        router.post("signing/securitytoken") { req, state ->
            val session = req.requireSession()
            created(tokenOrderAnswer(startSigning(state, session, "securitytoken", req.body.str("text"), null), session.customer, state))
        }
        router.post("signing/securitytoken/{orderRef}") { req, state ->
            req.requireSession()
            ok(answerToken(state, order(state, req, "sign"), req.body.str("response").orEmpty()))
        }
    }

    /**
     * Starts a signing order for the session's customer; [onSigned] carries out what is signed when the order
     * completes and its answer becomes the order's result. Other route sets start their signings here and
     * answer [orderAnswer]; the app then collects the order at `signing/<method>/{orderRef}`.
     */
    fun startSigning(state: BankState, session: Session, method: String, text: String?, onSigned: ((BankState) -> Any?)?): SignInOrder {
        val order = newOrder(state, "sign", method, session.personalNumber, text, onSigned)
        if (method == "securitytoken") order.challenge = nextChallenge(state, session.customer)
        return order
    }

    fun orderAnswer(order: SignInOrder): JsonObject = if (order.method == "bankid") {
        obj("orderRef" to order.orderRef, "autoStartToken" to order.autoStartToken, "qrStartToken" to order.qrStartToken, "status" to order.status)
    } else {
        obj("orderRef" to order.orderRef, "challenge" to order.challenge, "status" to order.status)
    }

    private fun newOrder(state: BankState, purpose: String, method: String, personalNumber: String?, text: String?, onSigned: ((BankState) -> Any?)?) =
        SignInOrder(state.newId("order"), purpose, method, personalNumber, text, onSigned).also { state.orders[it.orderRef] = it }

    private fun order(state: BankState, req: Request, purpose: String): SignInOrder =
        state.orders[req.param("orderRef")]?.takeIf { it.purpose == purpose }
            ?: throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")

    private fun tokenOrderAnswer(order: SignInOrder, customer: JsonObject, state: BankState): JsonObject {
        if (order.challenge == null) order.challenge = nextChallenge(state, customer)
        return orderAnswer(order)
    }

    /** The customer's control codes in turn, one per security-token order of theirs. */
    private fun nextChallenge(state: BankState, customer: JsonObject): String {
        val codes = customer.objOrNull("securityToken")?.objOrNull("codes")?.keySet()?.toList().orEmpty()
        if (codes.isEmpty()) throw ApiError(409, "NO_SECURITY_TOKEN", "Du har ingen säkerhetsdosa.")
        val pn = customer.str("personalNumber")
        val earlier = state.orders.values.count { it.method == "securitytoken" && it.personalNumber == pn && it.challenge != null }
        return codes[earlier % codes.size]
    }

    private fun cancel(order: SignInOrder): Response {
        if (order.status == "PENDING") {
            order.status = "FAILED"
            order.hintCode = "cancelled"
        }
        return noContent()
    }

    private fun answerToken(state: BankState, order: SignInOrder, response: String): JsonObject {
        if (order.method != "securitytoken") throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")
        if (order.status != "PENDING") return collectAnswer(order)
        if (response.isBlank()) throw ApiError(400, "MISSING_FIELD", "Fyll i svarskoden från säkerhetsdosan.", "response")
        val customer = state.customerByPersonalNumber(order.personalNumber!!)!!
        val expected = customer.objOrNull("securityToken")?.objOrNull("codes")?.str(order.challenge!!)
        if (expected == null || expected != response.filter { !it.isWhitespace() }) {
            throw ApiError(401, "WRONG_RESPONSE", "Fel svarskod från säkerhetsdosan. Försök igen.", "response")
        }
        complete(state, order, customer)
        return collectAnswer(order)
    }

    private fun collect(state: BankState, order: SignInOrder): JsonObject {
        if (order.method != "bankid") throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")
        if (order.status != "PENDING") return collectAnswer(order)
        order.collects++
        val app = state.data.objOrNull("device")?.objOrNull("bankIdApp")
        // Whose BankID answers: the one the order was started for, else the one in the BankID app on this device.
        val signer = order.personalNumber ?: app?.str("personalNumber")
        val customer = signer?.let { state.customerByPersonalNumber(it) }
        when {
            signer == null -> order.hintCode = "outstandingTransaction"
            order.collects < (app?.int("signsAfterCollects") ?: 1) ->
                order.hintCode = if (order.collects == 1) "outstandingTransaction" else "userSign"
            customer == null -> {
                order.status = "FAILED"
                order.hintCode = "notACustomer"
            }
            else -> when (customer.objOrNull("bankId")?.str("answer")) {
                "sign" -> complete(state, order, customer)
                "cancel" -> {
                    order.status = "FAILED"
                    order.hintCode = "userCancel"
                }
                else -> order.hintCode = "userSign"
            }
        }
        return collectAnswer(order)
    }

    private fun complete(state: BankState, order: SignInOrder, customer: JsonObject) {
        order.status = "COMPLETE"
        order.hintCode = null
        order.result = if (order.purpose == "login") {
            loginAnswer(state.newSession(customer, order.method))
        } else {
            tree(order.onSigned?.invoke(state) ?: obj("signedText" to order.text, "personalNumber" to customer.str("personalNumber")))
        }
    }

    fun loginAnswer(session: Session): JsonObject = obj(
        "sessionToken" to session.token,
        "userId" to session.customer.str("userId"),
        "name" to session.customer.str("name"),
        "personalNumber" to session.personalNumber,
        "bankId" to session.customer.str("bank"),
        "selectedProfileId" to session.profileId,
        "profiles" to session.customer.objects("profiles").map { profileSummary(it) }
    )

    fun profileSummary(profile: JsonObject) = obj(
        "id" to profile.str("id"), "type" to profile.str("type"), "name" to profile.str("name"),
        "organisationNumber" to profile.str("organisationNumber")
    )

    private fun collectAnswer(order: SignInOrder) = obj(
        "orderRef" to order.orderRef,
        "status" to order.status,
        "hintCode" to order.hintCode,
        "message" to message(order.hintCode),
        "qrData" to if (order.method == "bankid" && order.status == "PENDING") qrData(order) else null,
        "result" to order.result
    )

    private fun message(hintCode: String?): String? = when (hintCode) {
        "outstandingTransaction" -> "Starta BankID-appen."
        "userSign" -> "Skriv in din säkerhetskod i BankID-appen."
        "userCancel" -> "Åtgärden avbröts."
        "notACustomer" -> "Du är inte kund i banken."
        "cancelled" -> "Ordern avbröts."
        else -> null
    }

    private fun qrData(order: SignInOrder): String {
        val seconds = ((System.currentTimeMillis() - order.startedAt) / 1000).toString()
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(order.qrStartSecret.toByteArray(), "HmacSHA256")) }
        val code = mac.doFinal(seconds.toByteArray()).joinToString("") { "%02x".format(it) }
        return "bankid.${order.qrStartToken}.$seconds.$code"
    }
}
