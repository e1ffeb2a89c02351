// Stand-in for the bank's back end (not to be had here): the routes of the app's start and login. The sign-in
// orders themselves (BankID, security token) are in SignInRoutes.kt.
package bankserver

import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID

/**
 * Before login, the session after it, and the choice of profile. The login calls themselves (BankID:
 * identification/bankid/mobile; security token: identification/securitytoken) and signing are documented at the
 * top of SignInRoutes.kt; a completed login answers the sessionToken that the routes below take.
 *
 * Bodies and answers are JSON. "session" = the request carries `Authorization: Bearer <sessionToken>` (the token
 * of a completed login, see SignInRoutes); without a live one the answer is 401. Refusals answer
 * `{"errorMessages": {"generalErrors": [{code, message}], "fieldErrors": [{field, code, message}]}}`.
 *
 * GET    prelogin/feature-flags                -> 200 {featureFlags: [{key, enabled}]}
 * GET    prelogin/operational-messages         -> 200 {operationalMessages: [{id, title, body, severity}]}
 * GET    prelogin/security-message             -> 200 {securityMessage: {title, body, primaryText, secondaryText} | null}
 * POST   prelogin/device-validation  {appVersion, osVersion (API level), manufacturer, model}
 *                                              -> 200 {state: OK|WARNING|STOP, issues: [{type, message}],
 *                                                 personalNumbers: [the holder of this device's BankID, if any]}
 *        issue types: APPVERSION (older than minimumAppVersion: STOP; than latestAppVersion: WARNING),
 *        OSVERSION (below minimumOsVersion: STOP; below recommendedOsVersion: WARNING),
 *        MANUFACTURER / DEVICE (named unsupported in the data: WARNING)
 *
 * GET    session                     (session) -> 200 Session = {userId, name, personalNumber, loginMethod,
 *                                                  profile: Profile | null}
 * GET    session/profiles            (session) -> 200 {profiles: [Profile], selectedProfileId}
 * POST   session/profile             (session) {profileId}
 *                                              -> 200 ProfileSelection = {userId, profileId, customerType, name}
 *                                                 404 fieldErrors profileId NO_SUCH_PROFILE
 * GET    session/feature-flags       (session) -> 200 {featureFlags: [{key, enabled}]} (the customer's own values
 *                                                  over the pre-login ones)
 * GET    session/links               (session) -> 200 {links: [{name, href, method}], enforcements: {category: [function]}} every link the routes name,
 *                                                  href absolute; once a profile is chosen
 * GET    session/menu                (session, link ProfileMenu) -> 200 {menuItems: [{name, href, method}]}
 * POST   session/saml-token          (session, link IssueSamlToken) {systemId}
 *                                              -> 200 {accessToken, expiresAt (epoch millis)}
 * DELETE session                     (session) -> 204 (logged out; the token is no longer accepted)
 *
 * GET    nationalid/citizenships (session) -> 200 {citizenships: [Citizenship]}
 * PUT    nationalid/citizenships (session) {citizenships: [Citizenship]} -> 200 the new list
 *                                                 400 fieldErrors citizenships EMPTY (at least one stays)
 * POST   nationalid/citizenships (session) Citizenship -> 201 the list, with it added (or replacing the one of
 *                                                 its country); 400 fieldErrors countryIso INVALID_COUNTRY
 *
 * GET    biometricid/terms       (session) -> 200 {termsId, pdfUrl} the terms of biometric ID in force
 * POST   biometricid/enrollments (session) {termsId} -> 201 {enrollmentId, signingId} a pending enrollment;
 *                                                 signingId is a BankID signing order (see SignInRoutes) that,
 *                                                 once signed, lets it be activated
 *                                                 409 TERMS_OUTDATED (not the terms in force)
 * POST   biometricid/enrollments/{enrollmentId}/activation (session)
 *                                     {signingCaseId, terms, publicKey (X.509, base64), signature (SHA256withECDSA
 *                                      of the enrollmentId's UTF-8 bytes, base64)}
 *                                              -> 200 {enrollmentId, status: ACTIVE}
 *                                                 404 NO_SUCH_ENROLLMENT (not the session's, or the signing case
 *                                                 differs); 409 NOT_SIGNED; 400 INVALID_SIGNATURE
 *
 * Profile = {id, type: PRIVATE|CORPORATE, name, organisationNumber}
 * Citizenship = {countryIso (ISO 3166 alpha-2), nationalId | null}
 */
object LoginRoutes : Routes {
    override fun register(router: Router) {
        router.get("prelogin/feature-flags") { _, state -> ok(obj("featureFlags" to flags(prelogin(state).objOrNull("featureFlags")))) }
        router.get("prelogin/operational-messages") { _, state ->
            ok(obj("operationalMessages" to prelogin(state).objects("operationalMessages")))
        }
        router.get("prelogin/security-message") { _, state -> ok(obj("securityMessage" to prelogin(state).objOrNull("securityMessage"))) }
        router.post("prelogin/device-validation") { req, state ->
            val answer = validateDevice(req.body, prelogin(state).objOrNull("device") ?: JsonObject())
            val holder = state.data.objOrNull("device")?.objOrNull("bankIdApp")?.str("personalNumber")
            answer.add("personalNumbers", tree(listOfNotNull(holder)))
            ok(answer)
        }

        router.get("session") { req, _ ->
            val session = req.requireSession()
            ok(obj(
                "userId" to session.customer.str("userId"), "name" to session.customer.str("name"),
                "personalNumber" to session.personalNumber, "loginMethod" to session.loginMethod,
                "profile" to session.profileId?.let { SignInRoutes.profileSummary(session.requireProfile()) }
            ))
        }
        router.get("session/profiles") { req, _ ->
            val session = req.requireSession()
            ok(obj(
                "profiles" to session.customer.objects("profiles").map { SignInRoutes.profileSummary(it) },
                "selectedProfileId" to session.profileId
            ))
        }
        router.post("session/profile") { req, _ ->
            val session = req.requireSession()
            val profile = session.customer.byId("profiles", req.field("profileId"))
                ?: throw ApiError(404, "NO_SUCH_PROFILE", "Profilen finns inte.", "profileId")
            session.profileId = profile.str("id")
            ok(obj(
                "userId" to session.customer.str("userId"), "profileId" to session.profileId,
                "customerType" to profile.str("type"), "name" to profile.str("name")
            ))
        }
        router.get("session/feature-flags") { req, state ->
            val own = req.requireSession().customer.objOrNull("featureFlags")
            val merged = (prelogin(state).objOrNull("featureFlags") ?: JsonObject()).deepCopy()
            own?.entrySet()?.forEach { (k, v) -> merged.add(k, v) }
            ok(obj("featureFlags" to flags(merged)))
        }
        router.get("session/links") { req, _ ->
            ok(obj("links" to links(router, req), "enforcements" to (req.requireSession().customer.objOrNull("enforcements") ?: JsonObject())))
        }

        router.link("ProfileMenu", "GET", "session/menu")
        router.get("session/menu") { req, _ -> ok(obj("menuItems" to links(router, req))) }

        router.link("IssueSamlToken", "POST", "session/saml-token")
        router.post("session/saml-token") { req, _ ->
            val session = req.requireSession()
            val systemId = req.field("systemId")
            val expiresAt = System.currentTimeMillis() + 15 * 60 * 1000
            val token = Base64.getEncoder().encodeToString("$systemId:${session.personalNumber}:$expiresAt:${session.token}".toByteArray())
            ok(obj("accessToken" to token, "expiresAt" to expiresAt))
        }

        router.delete("session") { req, state ->
            state.sessions.remove(req.requireSession().token)
            noContent()
        }

        router.get("nationalid/citizenships") { req, _ ->
            ok(obj("citizenships" to req.requireSession().customer.array("citizenships")))
        }
        router.put("nationalid/citizenships") { req, _ ->
            val list = req.requireSession().customer.array("citizenships")
            val given = req.body.objects("citizenships").map { citizenship(it) }
            if (given.isEmpty()) throw ApiError(400, "EMPTY", "Minst ett medborgarskap krävs.", "citizenships")
            while (list.size() > 0) list.remove(0)
            given.forEach { list.add(it) }
            ok(obj("citizenships" to list))
        }
        router.post("nationalid/citizenships") { req, _ ->
            val list = req.requireSession().customer.array("citizenships")
            val added = citizenship(req.body)
            list.removeAll { it.asJsonObject.str("countryIso") == added.str("countryIso") }
            list.add(added)
            created(obj("citizenships" to list))
        }

        registerQuickBalance(router)
        registerBiometricId(router)
    }

    private fun registerBiometricId(router: Router) {
        router.get("biometricid/terms") { req, state ->
            req.requireSession()
            ok(state.data.objOrNull("biometricTerms"))
        }
        router.post("biometricid/enrollments") { req, state ->
            val session = req.requireSession()
            if (req.field("termsId") != state.data.objOrNull("biometricTerms")?.str("termsId")) {
                throw ApiError(409, "TERMS_OUTDATED", "Villkoren har ändrats.")
            }
            val enrollment = obj("enrollmentId" to UUID.randomUUID().toString(), "termsId" to req.field("termsId"), "status" to "PENDING")
            val order = SignInRoutes.startSigning(state, session, "bankid", "Villkor för biometriskt id") {
                enrollment.addProperty("status", "SIGNED")
            }
            enrollment.addProperty("signingId", order.orderRef)
            session.customer.array("biometricIds").add(enrollment)
            created(obj("enrollmentId" to enrollment.str("enrollmentId"), "signingId" to enrollment.str("signingId")))
        }
        router.post("biometricid/enrollments/{enrollmentId}/activation") { req, _ ->
            val enrollment = req.requireSession().customer.objects("biometricIds")
                .firstOrNull { it.str("enrollmentId") == req.param("enrollmentId") && it.str("signingId") == req.field("signingCaseId") }
                ?: throw ApiError(404, "NO_SUCH_ENROLLMENT", "Registreringen finns inte.")
            if (enrollment.str("status") != "SIGNED") throw ApiError(409, "NOT_SIGNED", "Villkoren är inte signerade.")
            val publicKey = java.security.KeyFactory.getInstance("EC")
                .generatePublic(java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(req.field("publicKey"))))
            val verifier = java.security.Signature.getInstance("SHA256withECDSA").apply {
                initVerify(publicKey)
                update(req.param("enrollmentId").toByteArray())
            }
            if (!verifier.verify(Base64.getDecoder().decode(req.field("signature")))) {
                throw ApiError(400, "INVALID_SIGNATURE", "Signaturen kunde inte verifieras.", "signature")
            }
            enrollment.addProperty("publicKey", req.field("publicKey"))
            enrollment.addProperty("terms", req.body.str("terms"))
            enrollment.addProperty("status", "ACTIVE")
            ok(obj("enrollmentId" to req.param("enrollmentId"), "status" to "ACTIVE"))
        }
    }

    /**
     * Quick balance: the balance of one account, seen before login with the token this device was given when
     * the customer activated it (logged in, in settings); and the quick transfer that tops that account up
     * from another (REFILL) or saves from it to another (SPONTANEOUS_SAVINGS).
     *
     * POST   quickbalance/activation    (session) {accountId, refillFromAccountId?, savingsToAccountId?}
     *                                              -> 201 {subscriptionId, accountId}
     *                                                 404 fieldErrors accountId NO_SUCH_ACCOUNT
     * GET    quickbalance/{subscriptionId}/balance -> 200 {accountId, name, balance, currency, timestamp (epoch millis),
     *                                                  refillEnabled, savingsEnabled}
     *                                                 404 QUICK_BALANCE_NOT_ACTIVATED (a token it never issued)
     * POST   quickbalance/{subscriptionId}/transfer {type: REFILL|SPONTANEOUS_SAVINGS, amount}
     *                                              -> 200 {reference, balance} | 404 as above
     *                                                 409 QUICK_TRANSFER_NOT_ENABLED; refusals of moveMoney
     */
    private fun registerQuickBalance(router: Router) {
        router.post("quickbalance/activation") { req, state ->
            val customer = req.requireSession().customer
            fun account(field: String) = req.body.str(field)?.let {
                state.account(customer, it) ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", field)
            }
            val account = account("accountId") ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "accountId")
            val subscription = obj(
                "id" to state.newId("quickbalance") + "-" + UUID.randomUUID(),
                "accountId" to account.str("id"),
                "refillFromAccountId" to account("refillFromAccountId")?.str("id"),
                "savingsToAccountId" to account("savingsToAccountId")?.str("id")
            )
            customer.add("quickBalanceSubscriptions", customer.array("quickBalanceSubscriptions").deepCopy().apply { add(subscription) })
            created(obj("subscriptionId" to subscription.str("id"), "accountId" to account.str("id")))
        }
        router.get("quickbalance/{subscriptionId}/balance") { req, state ->
            val (customer, subscription) = quickBalance(req, state)
            val account = state.account(customer, subscription.str("accountId")!!)!!
            ok(obj(
                "accountId" to account.str("id"), "name" to account.str("name"), "balance" to account.num("balance"),
                "currency" to account.str("currency"), "timestamp" to System.currentTimeMillis(),
                "refillEnabled" to (subscription.str("refillFromAccountId") != null),
                "savingsEnabled" to (subscription.str("savingsToAccountId") != null)
            ))
        }
        router.post("quickbalance/{subscriptionId}/transfer") { req, state ->
            val (customer, subscription) = quickBalance(req, state)
            val account = state.account(customer, subscription.str("accountId")!!)!!
            val other = { field: String ->
                subscription.str(field)?.let { state.account(customer, it) }
                    ?: throw ApiError(409, "QUICK_TRANSFER_NOT_ENABLED", "Snabböverföring är inte aktiverad.")
            }
            val amount = req.body.str("amount")?.replace(',', '.')?.toBigDecimalOrNull()
                ?: throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
            when (req.field("type")) {
                "REFILL" -> state.moveMoney(other("refillFromAccountId"), account, amount, "Snabbpåfyllning")
                "SPONTANEOUS_SAVINGS" -> state.moveMoney(account, other("savingsToAccountId"), amount, "Snabbsparande")
                else -> throw ApiError(400, "INVALID_TYPE", "Okänd överföring.", "type")
            }
            ok(obj("reference" to state.newId("quicktransfer"), "balance" to account.num("balance")))
        }
    }

    /** The customer and the quick balance subscription of the request's token; 404 when none has it. */
    private fun quickBalance(req: Request, state: BankState): Pair<JsonObject, JsonObject> {
        val id = req.param("subscriptionId")
        return state.customers().firstNotNullOfOrNull { customer ->
            customer.byId("quickBalanceSubscriptions", id)?.let { customer to it }
        } ?: throw ApiError(404, "QUICK_BALANCE_NOT_ACTIVATED", "Snabbsaldo är inte aktiverat på den här enheten.")
    }

    private fun prelogin(state: BankState) = state.data.objOrNull("prelogin") ?: JsonObject()

    private fun flags(values: JsonObject?) =
        values?.entrySet()?.map { (k, v) -> obj("key" to k, "enabled" to v.asBoolean) }.orEmpty()

    /** The session's links, hrefs made absolute against the address the request came to. */
    private fun links(router: Router, req: Request): List<JsonObject> {
        val profile = req.requireSession().requireProfile()
        val base = "http://${req.headers["host"]}/"
        return router.links.filter { router.holds(profile, it.key) }.map { (name, link) -> obj("name" to name, "href" to base + router.pathOf(profile, name), "method" to link.first) }
    }

    private fun validateDevice(body: JsonObject, rules: JsonObject): JsonObject {
        val issues = mutableListOf<JsonObject>()
        var stop = false
        val app = body.str("appVersion")
        if (app != null) {
            if (rules.str("minimumAppVersion")?.let { compareVersions(app, it) < 0 } == true) {
                stop = true
                issues += obj("type" to "APPVERSION", "message" to "Appen behöver uppdateras innan du kan logga in.")
            } else if (rules.str("latestAppVersion")?.let { compareVersions(app, it) < 0 } == true) {
                issues += obj("type" to "APPVERSION", "message" to "Det finns en ny version av appen.")
            }
        }
        val os = body.int("osVersion")
        if (os != null) {
            if (rules.int("minimumOsVersion")?.let { os < it } == true) {
                stop = true
                issues += obj("type" to "OSVERSION", "message" to "Din version av Android stöds inte längre.")
            } else if (rules.int("recommendedOsVersion")?.let { os < it } == true) {
                issues += obj("type" to "OSVERSION", "message" to "Uppdatera Android för att fortsätta använda appen.")
            }
        }
        if (body.str("manufacturer")?.let { m -> rules.array("unsupportedManufacturers").any { it.asString.equals(m, true) } } == true) {
            issues += obj("type" to "MANUFACTURER", "message" to null)
        }
        if (body.str("model")?.let { m -> rules.array("unsupportedModels").any { it.asString.equals(m, true) } } == true) {
            issues += obj("type" to "DEVICE", "message" to null)
        }
        val state = when {
            stop -> "STOP"
            issues.isNotEmpty() -> "WARNING"
            else -> "OK"
        }
        return obj("state" to state, "issues" to issues)
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    /** A citizenship as stored: the country code checked and upper-cased, the number trimmed. */
    private fun citizenship(body: JsonObject): JsonObject {
        val country = body.str("countryIso")?.uppercase()
        if (country == null || country !in java.util.Locale.getISOCountries()) {
            throw ApiError(400, "INVALID_COUNTRY", "Okänt land.", "countryIso")
        }
        return obj("countryIso" to country, "nationalId" to body.str("nationalId")?.trim()?.ifEmpty { null })
    }
}
