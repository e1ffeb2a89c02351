// Stand-in for the bank's back end (not to be had here): the routes of Swish and transfer limits.
package bankserver

import com.google.gson.JsonObject

/**
 * Swish registration, kept on the session's profile. Bodies and answers are JSON, every route needs the session
 * (see LoginRoutes); refusals answer as LoginRoutes describes. Links are written `{"links": {name: {href, method}}}`.
 *
 * GET  swish/baseinfo (link PaymentAgreementSwishStart) -> 200 BaseInfo = {prices: [{description, price: {amount,
 *        currency}}], accounts: [{id, name, fullyFormattedNumber, balance}], swishAgreementURL,
 *        distanceAndDoorstepSalesActAgreementURL, links: continue + mobileNumberVerification (swish/registrations),
 *        none once the profile has an agreement}
 * POST swish/registrations {mobileNumber} -> 200 {isValid: true, mobileNumber}: a Swedish mobile number (07xxxxxxxx,
 *        +467xxxxxxxx); the SMS code sent to it is the data's `swish.smsCode`; 400 mobileNumber INVALID_MOBILE_NUMBER
 * POST swish/registrations {mobileNumber, verificationCode} -> 200 {links: default (swish/registrations/settings)}
 *        400 verificationCode WRONG_CODE; 409 NO_REGISTRATION (no code sent to that number)
 * POST swish/registrations/settings {accountId, agreementType: SEND_AND_RECEIVE|RECEIVE}
 *        -> 200 {links: default (swish/registrations/sign)}; 404 accountId NO_SUCH_ACCOUNT; 400 agreementType
 *        INVALID_AGREEMENT_TYPE; 409 NOT_VERIFIED
 * POST swish/registrations/sign -> 201 a BankID signing order (SignInRoutes); once signed the profile has
 *        `swishAgreement` = {mobileNumber, accountId, agreementType} and the registration is gone
 * GET  swish/agreement -> 200 the agreement; 404 NO_AGREEMENT
 * GET  swish/management (link PaymentAgreementSwishStart once the profile has an agreement) -> 200 {agreements:
 *        [{mobilePhoneNumber, agreementType, account: {id, name, fullyFormattedNumber}}], limits: [{type: ROLLING_7,
 *        amountLimit: {amount, currencyCode}}, {type: TEMPORARY, amountLimit?, validityDate?}]}; no agreement: both lists empty
 * GET  swish/limits/{type} -> 200 {type, amountLimit: {amount, currencyCode}, availableAmounts: [amount]} (the data's
 *        `swish.validWeeklyLimits`); TEMPORARY (the agreement's `temporaryLimit`, none at first) also gives its
 *        validityDate and the weekly limit as defaultAmountLimit, its amounts the data's `swish.validTemporaryLimits`;
 *        the bank keeps these two: another type 404 NO_SUCH_LIMIT; no agreement 404 NO_AGREEMENT
 * PUT  swish/limits/{type} {amount, validityDate?} -> 200 the limit as above: a lower (or the same) limit is kept at once
 *        (the agreement's `weeklyLimit` or `temporaryLimit`); a higher one answers the limit as it is with signingId, a
 *        signing order (SignInRoutes, by the login's method) that keeps it once signed; 400 amount INVALID_AMOUNT (not a
 *        whole positive number of kronor); 400 amount AMOUNT_TOO_HIGH (above the highest amount offered); TEMPORARY:
 *        400 validityDate INVALID_DATE (no day, or one before today)
 * DELETE swish/limits/TEMPORARY -> 200 the limit as above, none kept; 404 NO_SUCH_LIMIT when no temporary limit is kept
 *
 * Transfer limits, kept on the profile as `transferLimits` (first read from the data's `transferLimits`):
 * GET  transferlimits/v1/limits -> 200 {limits: [{type: BASE, amount}, {type: TEMPORARY, amount, date}?], currentUsage}
 * GET  transferlimits/v1/limits/daily/available -> 200 {validDailyLimits: [amount]} the daily limits the customer may choose
 * PUT  transferlimits/v1/limits/daily {amount} -> 200 the limits as above: a lower (or the same) limit is kept at once;
 *        a higher one answers {limits (as they are), signingId}, a signing order (SignInRoutes, by the login's method) that keeps it
 *        once signed; 400 amount INVALID_AMOUNT (not a whole positive number of kronor); 400 AMOUNT_TOO_HIGH (above the
 *        highest limit the customer may choose)
 * GET  transferlimits/v1/limits/temporary/available -> 200 {validTemporaryLimits: [amount]}
 * PUT  transferlimits/v1/limits/temporary {amount, date} -> 200 the limits as they are with signingId, a signing order
 *        (SignInRoutes, by the login's method) that keeps the temporary limit {amount, date} once signed; 400 amount
 *        INVALID_AMOUNT (not a whole positive number of kronor); 400 AMOUNT_TOO_HIGH (above the highest temporary limit
 *        the customer may choose); 400 date INVALID_DATE (no day yyyy-MM-dd, or a day before today)
 * DELETE transferlimits/v1/limits/temporary -> 200 the limits without the temporary one; 404 NO_TEMPORARY_LIMIT
 * GET  transferlimits/v1/securitycontrols -> 200 {ongoingSecurityControls: [{signingCaseId, type: TIME_DELAY|DOUBLE_SIGNING|
 *        ID_DOCUMENT, transactionType: BASE_TRANSFER_LIMIT|TEMPORARY_TRANSFER_LIMIT, template: {shortDescription,
 *        longDescription}, timeDelayData: {delayEnd}?, doubleSigningData: {expiryTime, isMainSignee}?}] the changes still
 *        pending (the data's, e.g. Anna's raise of her daily limit waiting for its time delay, Erik's raise of his
 *        temporary limit waiting for a co-signee, whose main signee he is)
 * POST transferlimits/v1/securitycontrols/{signingCaseId}/cancel -> 204, the change is dropped and its control gone
 *        (a time delay's, or a double signing's by its main signee); 404 NO_SUCH_CONTROL when no change of that case
 *        is pending (cancelled already, or never asked for)
 * GET  transferlimits/v1/customercall -> 200 {callStatus: ONGOING|NONE} whether the bank is on a call with the customer
 *        (the customer's `callStatus` in the data: Erik's ONGOING); no status when the data has none
 *
 * Devices with biometric ID (the customer's `biometricIds`, which LoginRoutes adds to when a device is enrolled):
 * GET    biometricid/enrollments -> 200 {enrollments: [{enrollmentId, device, lastUsed}]} the ACTIVE ones
 * DELETE biometricid/enrollments/{enrollmentId} -> 204, the device no longer logs in with it; 404 NO_SUCH_ENROLLMENT
 */
object SwishTransferLimitsRoutes : Routes {
    override fun register(router: Router) {
        router.link("PaymentAgreementSwishStart", "GET", "swish/baseinfo")
        router.linkPaths["PaymentAgreementSwishStart"] = { profile ->
            if (profile.objOrNull("swishAgreement") == null) "swish/baseinfo" else "swish/management"
        }
        router.get("swish/management") { req, state -> ok(management(req.requireSession().requireProfile(), state)) }
        router.get("swish/baseinfo") { req, state ->
            val profile = req.requireSession().requireProfile()
            val swish = state.data.objOrNull("swish") ?: JsonObject()
            val register = obj("href" to "swish/registrations", "method" to "POST")
            val links = if (profile.objOrNull("swishAgreement") == null) {
                obj("continue" to register, "mobileNumberVerification" to register)
            } else {
                JsonObject()
            }
            ok(obj(
                "prices" to swish.array("prices"),
                "accounts" to profile.objects("accounts").map { account ->
                    obj(
                        "id" to account.str("id"), "name" to account.str("name"),
                        "fullyFormattedNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
                        "balance" to "${account.num("balance")?.toPlainString()} ${account.str("currency")}"
                    )
                },
                "swishAgreementURL" to swish.str("swishAgreementURL"),
                "distanceAndDoorstepSalesActAgreementURL" to swish.str("distanceAndDoorstepSalesActAgreementURL"),
                "links" to obj("links" to links)
            ))
        }
        router.post("swish/registrations") { req, state ->
            val profile = req.requireSession().requireProfile()
            val mobileNumber = normalizeMobileNumber(req.field("mobileNumber"))
                ?: throw ApiError(400, "INVALID_MOBILE_NUMBER", "Fyll i ett svenskt mobilnummer.", "mobileNumber")
            val code = req.body.str("verificationCode")
            if (code == null) {
                profile.add("swishRegistration", obj("mobileNumber" to mobileNumber, "verified" to false))
                return@post ok(obj("isValid" to true, "mobileNumber" to mobileNumber))
            }
            val registration = profile.objOrNull("swishRegistration")?.takeIf { it.str("mobileNumber") == mobileNumber }
                ?: throw ApiError(409, "NO_REGISTRATION", "Begär en ny kod till ditt mobilnummer.")
            if (code != state.data.objOrNull("swish")?.str("smsCode")) {
                throw ApiError(400, "WRONG_CODE", "Koden stämmer inte.", "verificationCode")
            }
            registration.addProperty("verified", true)
            ok(obj("links" to obj("links" to obj("default" to obj("href" to "swish/registrations/settings", "method" to "POST")))))
        }
        router.post("swish/registrations/settings") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val registration = profile.objOrNull("swishRegistration")?.takeIf { it.bool("verified") == true }
                ?: throw ApiError(409, "NOT_VERIFIED", "Verifiera ditt mobilnummer först.")
            val accountId = req.field("accountId")
            profile.byId("accounts", accountId) ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "accountId")
            val type = req.field("agreementType").takeIf { it == "SEND_AND_RECEIVE" || it == "RECEIVE" }
                ?: throw ApiError(400, "INVALID_AGREEMENT_TYPE", "Välj hur du vill använda Swish.", "agreementType")
            registration.addProperty("accountId", accountId)
            registration.addProperty("agreementType", type)
            ok(obj("links" to obj("links" to obj("default" to obj("href" to "swish/registrations/sign", "method" to "POST")))))
        }
        router.post("swish/registrations/sign") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            val registration = profile.objOrNull("swishRegistration")?.takeIf { it.str("agreementType") != null }
                ?: throw ApiError(409, "NOT_VERIFIED", "Verifiera ditt mobilnummer först.")
            val text = "Avtal om Swish för ${registration.str("mobileNumber")}"
            created(SignInRoutes.orderAnswer(SignInRoutes.startSigning(state, session, "bankid", text) {
                val agreement = obj(
                    "mobileNumber" to registration.str("mobileNumber"),
                    "accountId" to registration.str("accountId"),
                    "agreementType" to registration.str("agreementType")
                )
                profile.add("swishAgreement", agreement)
                profile.remove("swishRegistration")
                agreement
            }))
        }
        router.get("swish/agreement") { req, _ ->
            ok(req.requireSession().requireProfile().objOrNull("swishAgreement")
                ?: throw ApiError(404, "NO_AGREEMENT", "Du har inget avtal om Swish."))
        }
        router.get("swish/limits/{type}") { req, state -> ok(swishLimit(req, state)) }
        router.put("swish/limits/{type}") { req, state ->
            val answer = swishLimit(req, state)
            val agreement = req.requireSession().requireProfile().getAsJsonObject("swishAgreement")
            val temporary = req.param("type") == "TEMPORARY"
            val amount = req.body.int("amount")?.takeIf { it > 0 }
                ?: throw ApiError(400, "INVALID_AMOUNT", "Välj ett belopp.", "amount")
            val highest = answer.array("availableAmounts").maxOfOrNull { it.asInt } ?: 0
            val name = if (temporary) "Den tillfälliga gränsen" else "Veckogränsen"
            if (amount > highest) throw ApiError(400, "AMOUNT_TOO_HIGH", "$name kan vara högst $highest kr.", "amount")
            val date = req.body.str("validityDate")
            if (temporary && date?.let { runCatching { java.time.LocalDate.parse(it) }.getOrNull() }
                    ?.isBefore(java.time.LocalDate.now()) != false) {
                throw ApiError(400, "INVALID_DATE", "Välj en dag från och med i dag.", "validityDate")
            }
            val keep = {
                if (temporary) agreement.add("temporaryLimit", obj("amount" to amount, "validityDate" to date))
                else agreement.addProperty("weeklyLimit", amount)
            }
            if (amount <= (answer.objOrNull("amountLimit")?.int("amount") ?: 0)) {
                keep()
                return@put ok(swishLimit(req, state))
            }
            val session = req.requireSession()
            val text = if (temporary) "Tillfällig gräns för Swish $amount kr till och med $date" else "Veckogräns för Swish $amount kr"
            val order = SignInRoutes.startSigning(state, session, session.loginMethod, text) {
                keep()
                null
            }
            ok(answer.apply { addProperty("signingId", order.orderRef) })
        }
        router.delete("swish/limits/{type}") { req, state ->
            val agreement = req.requireSession().requireProfile().objOrNull("swishAgreement")
                ?.takeIf { req.param("type") == "TEMPORARY" && it.objOrNull("temporaryLimit") != null }
                ?: throw ApiError(404, "NO_SUCH_LIMIT", "Du har ingen tillfällig gräns.")
            agreement.remove("temporaryLimit")
            ok(swishLimit(req, state))
        }
        router.get("transferlimits/v1/limits") { req, state -> ok(limitsAnswer(transferLimits(req, state))) }
        router.get("transferlimits/v1/limits/daily/available") { req, state ->
            ok(obj("validDailyLimits" to transferLimits(req, state).array("validDailyLimits")))
        }
        router.put("transferlimits/v1/limits/daily") { req, state ->
            val limits = transferLimits(req, state)
            val amount = req.body.int("amount")?.takeIf { it > 0 }
                ?: throw ApiError(400, "INVALID_AMOUNT", "Välj ett belopp.", "amount")
            val highest = limits.array("validDailyLimits").maxOfOrNull { it.asInt } ?: 0
            if (amount > highest) {
                throw ApiError(400, "AMOUNT_TOO_HIGH", "Den dagliga gränsen kan vara högst $highest kr.")
            }
            if (amount <= (limits.int("daily") ?: 0)) {
                limits.addProperty("daily", amount)
                return@put ok(limitsAnswer(limits))
            }
            val session = req.requireSession()
            val order = SignInRoutes.startSigning(state, session, session.loginMethod, "Daglig gräns $amount kr") {
                limits.addProperty("daily", amount)
                null
            }
            ok(limitsAnswer(limits).apply { addProperty("signingId", order.orderRef) })
        }
        router.get("transferlimits/v1/limits/temporary/available") { req, state ->
            ok(obj("validTemporaryLimits" to transferLimits(req, state).array("validTemporaryLimits")))
        }
        router.put("transferlimits/v1/limits/temporary") { req, state ->
            val limits = transferLimits(req, state)
            val amount = req.body.int("amount")?.takeIf { it > 0 }
                ?: throw ApiError(400, "INVALID_AMOUNT", "Välj ett belopp.", "amount")
            val highest = limits.array("validTemporaryLimits").maxOfOrNull { it.asInt } ?: 0
            if (amount > highest) {
                throw ApiError(400, "AMOUNT_TOO_HIGH", "Den tillfälliga gränsen kan vara högst $highest kr.")
            }
            val date = req.body.str("date")?.let { runCatching { java.time.LocalDate.parse(it) }.getOrNull() }
                ?.takeIf { !it.isBefore(java.time.LocalDate.now()) }
                ?: throw ApiError(400, "INVALID_DATE", "Välj en dag från och med i dag.", "date")
            val session = req.requireSession()
            val order = SignInRoutes.startSigning(state, session, session.loginMethod, "Tillfällig gräns $amount kr till och med $date") {
                limits.add("temporary", obj("amount" to amount, "date" to date.toString()))
                null
            }
            ok(limitsAnswer(limits).apply { addProperty("signingId", order.orderRef) })
        }
        router.delete("transferlimits/v1/limits/temporary") { req, state ->
            val limits = transferLimits(req, state)
            if (limits.objOrNull("temporary") == null) throw ApiError(404, "NO_TEMPORARY_LIMIT", "Du har ingen tillfällig gräns.")
            limits.remove("temporary")
            ok(limitsAnswer(limits))
        }
        router.get("transferlimits/v1/customercall") { req, _ ->
            ok(obj("callStatus" to req.requireSession().customer.str("callStatus")))
        }
        router.get("transferlimits/v1/securitycontrols") { req, state ->
            ok(obj("ongoingSecurityControls" to transferLimits(req, state).array("ongoingSecurityControls")))
        }
        router.get("biometricid/enrollments") { req, _ ->
            val active = req.requireSession().customer.objects("biometricIds").filter { it.str("status") == "ACTIVE" }
            ok(obj("enrollments" to active.map {
                obj("enrollmentId" to it.str("enrollmentId"), "device" to (it.str("device") ?: "Android"), "lastUsed" to it.str("lastUsed"))
            }))
        }
        router.delete("biometricid/enrollments/{enrollmentId}") { req, _ ->
            val enrollments = req.requireSession().customer.array("biometricIds")
            val enrollment = enrollments.firstOrNull {
                it.asJsonObject.str("enrollmentId") == req.param("enrollmentId") && it.asJsonObject.str("status") == "ACTIVE"
            } ?: throw ApiError(404, "NO_SUCH_ENROLLMENT", "Enheten har inget biometriskt id.")
            enrollments.remove(enrollment)
            noContent()
        }
        router.post("transferlimits/v1/securitycontrols/{signingCaseId}/cancel") { req, state ->
            val controls = transferLimits(req, state).array("ongoingSecurityControls")
            val control = controls.firstOrNull { it.asJsonObject.str("signingCaseId") == req.param("signingCaseId") }
                ?: throw ApiError(404, "NO_SUCH_CONTROL", "Ändringen finns inte.")
            controls.remove(control)
            noContent()
        }
    }

    /** The profile's limits, copied from the data's defaults the first time. */
    private fun transferLimits(req: Request, state: BankState): JsonObject {
        val profile = req.requireSession().requireProfile()
        return profile.objOrNull("transferLimits") ?: (state.data.objOrNull("transferLimits") ?: JsonObject()).deepCopy()
            .also { profile.add("transferLimits", it) }
    }

    private fun limitsAnswer(limits: JsonObject): JsonObject {
        val list = com.google.gson.JsonArray()
        list.add(obj("type" to "BASE", "amount" to limits.int("daily")))
        limits.objOrNull("temporary")?.let { list.add(obj("type" to "TEMPORARY", "amount" to it.int("amount"), "date" to it.str("date"))) }
        return obj("limits" to list, "currentUsage" to limits.int("usedToday"))
    }

    /** The weekly or the temporary Swish limit as the bank keeps it, with the amounts it may be set to. */
    private fun swishLimit(req: Request, state: BankState): JsonObject {
        val agreement = req.requireSession().requireProfile().objOrNull("swishAgreement")
            ?: throw ApiError(404, "NO_AGREEMENT", "Du har inget avtal om Swish.")
        val swish = state.data.objOrNull("swish") ?: JsonObject()
        val weekly = agreement.num("weeklyLimit") ?: swish.num("weeklyLimit")
        if (req.param("type") == "TEMPORARY") {
            val temporary = agreement.objOrNull("temporaryLimit")
            return obj(
                "type" to "TEMPORARY",
                "amountLimit" to temporary?.let { obj("amount" to it.num("amount"), "currencyCode" to "SEK") },
                "validityDate" to temporary?.str("validityDate"),
                "defaultAmountLimit" to weekly?.let { obj("amount" to it, "currencyCode" to "SEK") },
                "availableAmounts" to swish.array("validTemporaryLimits")
            )
        }
        if (req.param("type") != "ROLLING_7") throw ApiError(404, "NO_SUCH_LIMIT", "Gränsen finns inte.")
        return obj(
            "type" to "ROLLING_7",
            "amountLimit" to weekly?.let { obj("amount" to it, "currencyCode" to "SEK") },
            "availableAmounts" to swish.array("validWeeklyLimits")
        )
    }

    /** "070-123 45 67", "+46701234567" -> "0701234567"; null when it is no Swedish mobile number. */
    /** The customer's Swish: the agreement's number and account, and its limits (the weekly one first read from the data's `swish.weeklyLimit`). */
    private fun management(profile: JsonObject, state: BankState): JsonObject {
        val agreement = profile.objOrNull("swishAgreement") ?: return obj("agreements" to emptyList<Any>(), "limits" to emptyList<Any>())
        val account = agreement.str("accountId")?.let { profile.byId("accounts", it) }
        val weekly = agreement.num("weeklyLimit") ?: state.data.objOrNull("swish")?.num("weeklyLimit")
        return obj(
            "agreements" to listOf(obj(
                "mobilePhoneNumber" to agreement.str("mobileNumber"),
                "agreementType" to agreement.str("agreementType"),
                "account" to account?.let {
                    obj("id" to it.str("id"), "name" to it.str("name"), "fullyFormattedNumber" to "${it.str("clearingNumber")}, ${it.str("number")}")
                }
            )),
            "limits" to listOf(
                obj("type" to "ROLLING_7", "amountLimit" to weekly?.let { obj("amount" to it, "currencyCode" to "SEK") }),
                agreement.objOrNull("temporaryLimit").let { temporary ->
                    obj(
                        "type" to "TEMPORARY",
                        "amountLimit" to temporary?.let { obj("amount" to it.num("amount"), "currencyCode" to "SEK") },
                        "validityDate" to temporary?.str("validityDate")
                    )
                }
            )
        )
    }

    private fun normalizeMobileNumber(input: String): String? {
        val digits = input.filter { it.isDigit() }
        val national = if (digits.startsWith("46")) "0" + digits.drop(2) else digits
        return national.takeIf { it.length == 10 && it.startsWith("07") }
    }
}
