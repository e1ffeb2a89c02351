// Stand-in for the bank's back end (not to be had here): the routes of the cards overview and the card
// screens. The digital wallets' side of an enrollment (Click to Pay, Samsung Pay) is answered here too.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/**
 * The cards of the session's profile (the profile's `cards`; cards.json adds what the card screens need). Every route
 * needs the session; a card of another profile answers 404 NO_SUCH_CARD. Refusals answer as LoginRoutes describes.
 *
 * Card fields in the data: id, name, type DEBIT|CREDIT, accountId, productCode, maskedNumber, fullNumber, expiry
 * (yyyy-MM), status ORDERED|WAITING_FOR_PIN|ACTIVE|BLOCKED (BLOCKED: blocked for good); debit cards: block
 * NONE|TEMP_BLOCK|RESTRICTION_BLOCK|HARD_BLOCK, services {internetPurchases, atmWithdrawals: {available, enabled}},
 * tempBlockAllowed, hardBlockAvailable, pinReminderAvailable, cardSettingsAvailable, digitalConsentAllowed,
 * activationAvailable, viewCardCredentialsAllowed, digitalWalletsEnrollmentAvailable, showNotificationsLink,
 * internetPurchasesTurnedOffByBank, enrolledWallets [walletId]; credit cards: holder, issuerPanReference,
 * supportPhoneNumber, supplementaryOf (the main card of a supplementary card), creditLimit, usedCredit,
 * reservedAmount, tempBlocked, blockedByIssuer, internetPurchases {available, enabled}, fees {personalFeeDate,
 * personalYearlyInterest, personalYearlyFee}, transactions and reservedAmounts [{id, date, description, amount,
 * foreignAmount}].
 *
 * GET  cards/v1/cards                   -> 200 {debitCards: [DebitCard], creditCards: [CreditCard] (main cards),
 *                                            eCommerceReminders: [{cardNumber}] (debit cards whose internet purchases
 *                                            the bank turned off)}
 * GET  cards/v1/cards/{cardId}          -> 200 {debitCard: DebitCard | null, creditCard: CreditCard | null}
 * GET  cards/v1/creditcards/{cardId}/supplementary -> 200 {cards: [CreditCard]}
 * GET  cards/v1/creditcards/{cardId}/temporary-block -> 200 {status: SOFT_BLOCK_SUCCESS | SOFT_UNBLOCK_SUCCESS}
 * PUT  cards/v1/creditcards/{cardId}/temporary-block {blocked} -> 200 {status} the block set or lifted
 * PUT  cards/v1/debitcards/{cardId}/temporary-block {blocked}  -> 200 {debitCard}
 *        both: 409 CARD_BLOCKED (blocked for good), 409 TEMP_BLOCK_NOT_ALLOWED (a debit card without tempBlockAllowed,
 *        a credit card blocked by the issuer)
 * PUT  cards/v1/cards/{cardId}/services/{service} {enabled} (internet-purchases | atm-withdrawals, the latter debit
 *        cards only) -> 200 {enabled}; 404 NO_SUCH_SERVICE; 400 SERVICE_NOT_AVAILABLE; 409 CARD_BLOCKED (any block)
 * GET  cards/v1/creditcards/{cardId}/fees -> 200 {personalFeeDate, personalYearlyInterest, personalYearlyFee: Amount};
 *        404 NO_FEES (a supplementary card: the main card's fees apply)
 * GET  cards/v1/creditcards/{cardId}/transactions?page=N -> 200 {transactions (newest first, 10 a page),
 *        reservedAmounts, hasMore}
 * POST cards/v1/debitcards/{cardId}/instant-issuing -> 201 {signingId}: once signed the card is issued digitally
 *        (activationAvailable); 409 INSTANT_ISSUING_NOT_ALLOWED
 * POST cards/v1/cards/{cardId}/credentials -> 201 {signingId}; once signed this session may read them
 * GET  cards/v1/cards/{cardId}/credentials -> 200 {cardNumber, expiryDate}; 403 SIGNING_REQUIRED
 * GET  cards/v1/cards/{cardId}/wallets     -> 200 {enrolledToWallets: [{walletId}]}
 * POST cards/v1/cards/{cardId}/wallets/{walletId}/sessions -> 201 {sessionId, status: READY_TO_SIGN};
 *        404 NO_SUCH_WALLET (CLICK_TO_PAY, SAMSUNG_PAY); 409 ANOTHER_LOGIN_METHOD_REQUIRED (logged in with a
 *        security token: the wallets need BankID); 409 CARD_NOT_ENROLLABLE; 409 ALREADY_ENROLLED
 * POST cards/v1/wallets/verification -> 201 {signingId}: the order the customer signs to add a card to a wallet
 * POST cards/v1/cards/{cardId}/wallets/{walletId}/enrollments {sessionId, signingId} -> 200 {enrolledToWallets};
 *        the wallet's side answers at once and the card is in it; 404 NO_SUCH_SESSION; 409 NOT_SIGNED
 *
 * DebitCard = {id, name, productImageUrl, block, number, expiryDate, status, product: {code, name,
 *   supportPhoneNumber}, connectedAccount: {id, name, formattedAccountNumber}, services: {pinReminderAvailable,
 *   hardBlockAvailable}, managedServices: {internetPurchases, atmWithdrawals}, upgradeAvailable, activationAvailable,
 *   pinSelectAvailable, digitalConsentAllowed, viewCardCredentialsAllowed, cardSettingsAvailable,
 *   digitalWalletsEnrollmentAvailable, tempBlockAllowed, showNotificationsLink}
 * CreditCard = {id, name, productImageUrl, number, holder, expiryDate, issuerPanReference, supplementaryCard,
 *   mainCardId, status, blocked, temporaryBlockedByIssuer, temporaryBlockedByCustomer, product, accountAmounts:
 *   {availableAmount, creditLimit, usedCredit, reservedAmount: Amount | null, currencyCode}, internetPurchases}; Amount =
 *   {formattedAmount}
 * Signing orders are BankID orders for a BankID login, security-token orders for a security-token login.
 */
object CardsRoutes : Routes {
    private const val PAGE_SIZE = 10
    private const val SUPPORT_PHONE_NUMBER = "0771-22 11 00"
    private val WALLETS = setOf("CLICK_TO_PAY", "SAMSUNG_PAY")

    /** The cards whose number and expiry a session may read, by session token. */
    private val credentialsSigned = mutableMapOf<String, MutableSet<String>>()

    /** Opened wallet enrollments: sessionId to (cardId, walletId). */
    private val walletSessions = mutableMapOf<String, Pair<String, String>>()

    override fun register(router: Router) {
        router.get("cards/v1/cards") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val cards = profile.objects("cards")
            ok(obj(
                "debitCards" to cards.filter { it.str("type") == "DEBIT" }.map { debitCard(profile, it) },
                "creditCards" to cards.filter { it.str("type") == "CREDIT" && it.str("supplementaryOf") == null }
                    .map { creditCard(profile, it) },
                "eCommerceReminders" to cards.filter { it.bool("internetPurchasesTurnedOffByBank") == true }
                    .map { obj("cardNumber" to it.str("maskedNumber").orEmpty().replace(" ", "")) }
            ))
        }
        router.get("cards/v1/cards/{cardId}") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(cardAnswer(profile, card(profile, req.param("cardId"))))
        }
        router.get("cards/v1/creditcards/{cardId}/supplementary") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val main = creditCardOf(profile, req.param("cardId"))
            ok(obj("cards" to profile.objects("cards").filter { it.str("supplementaryOf") == main.str("id") }
                .map { creditCard(profile, it) }))
        }
        router.get("cards/v1/creditcards/{cardId}/temporary-block") { req, _ ->
            val card = creditCardOf(req.requireSession().requireProfile(), req.param("cardId"))
            ok(obj("status" to if (card.bool("tempBlocked") == true) "SOFT_BLOCK_SUCCESS" else "SOFT_UNBLOCK_SUCCESS"))
        }
        router.put("cards/v1/creditcards/{cardId}/temporary-block") { req, _ ->
            val card = creditCardOf(req.requireSession().requireProfile(), req.param("cardId"))
            val blocked = req.body.bool("blocked") ?: throw ApiError(400, "INVALID_BLOCKED", "Ange om kortet ska spärras.", "blocked")
            if (card.str("status") == "BLOCKED") throw cardBlocked()
            if (card.bool("blockedByIssuer") == true) throw tempBlockNotAllowed()
            card.addProperty("tempBlocked", blocked)
            ok(obj("status" to if (blocked) "SOFT_BLOCK_SUCCESS" else "SOFT_UNBLOCK_SUCCESS"))
        }
        router.put("cards/v1/debitcards/{cardId}/temporary-block") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val card = debitCardOf(profile, req.param("cardId"))
            val blocked = req.body.bool("blocked") ?: throw ApiError(400, "INVALID_BLOCKED", "Ange om kortet ska spärras.", "blocked")
            val block = card.str("block") ?: "NONE"
            if (block == "HARD_BLOCK" || card.str("status") == "BLOCKED") throw cardBlocked()
            if (card.bool("tempBlockAllowed") != true || block == "RESTRICTION_BLOCK") throw tempBlockNotAllowed()
            card.addProperty("block", if (blocked) "TEMP_BLOCK" else "NONE")
            ok(cardAnswer(profile, card))
        }
        router.put("cards/v1/cards/{cardId}/services/{service}") { req, _ ->
            val card = card(req.requireSession().requireProfile(), req.param("cardId"))
            val enabled = req.body.bool("enabled") ?: throw ApiError(400, "INVALID_ENABLED", "Ange på eller av.", "enabled")
            val service = when (req.param("service")) {
                "internet-purchases" -> if (card.str("type") == "CREDIT") {
                    card.objOrNull("internetPurchases")
                } else {
                    card.objOrNull("services")?.objOrNull("internetPurchases")
                }
                "atm-withdrawals" -> card.takeIf { it.str("type") == "DEBIT" }?.objOrNull("services")?.objOrNull("atmWithdrawals")
                else -> null
            } ?: throw ApiError(404, "NO_SUCH_SERVICE", "Tjänsten finns inte för kortet.")
            if (service.bool("available") != true) throw ApiError(400, "SERVICE_NOT_AVAILABLE", "Tjänsten kan inte ändras för kortet.")
            if (isBlocked(card)) throw ApiError(409, "CARD_BLOCKED", "Kortet är spärrat. Öppna kortet innan du ändrar inställningarna.")
            service.addProperty("enabled", enabled)
            if (req.param("service") == "internet-purchases" && enabled) card.remove("internetPurchasesTurnedOffByBank")
            ok(obj("enabled" to enabled))
        }
        router.get("cards/v1/creditcards/{cardId}/fees") { req, _ ->
            val card = creditCardOf(req.requireSession().requireProfile(), req.param("cardId"))
            val fees = card.objOrNull("fees") ?: throw ApiError(404, "NO_FEES", "Huvudkortets avgifter gäller för kortet.")
            ok(obj(
                "personalFeeDate" to fees.str("personalFeeDate"),
                "personalYearlyInterest" to fees.str("personalYearlyInterest"),
                "personalYearlyFee" to amount(fees.num("personalYearlyFee"))
            ))
        }
        router.get("cards/v1/creditcards/{cardId}/transactions") { req, _ ->
            val card = creditCardOf(req.requireSession().requireProfile(), req.param("cardId"))
            val page = req.query["page"]?.toIntOrNull()?.takeIf { it >= 0 } ?: 0
            val all = card.objects("transactions").sortedByDescending { it.str("date") }
            ok(obj(
                "transactions" to all.drop(page * PAGE_SIZE).take(PAGE_SIZE).map(::transaction),
                "reservedAmounts" to card.objects("reservedAmounts").map(::transaction),
                "hasMore" to (all.size > (page + 1) * PAGE_SIZE)
            ))
        }
        router.post("cards/v1/debitcards/{cardId}/instant-issuing") { req, state ->
            val session = req.requireSession()
            val card = debitCardOf(session.requireProfile(), req.param("cardId"))
            if (card.bool("digitalConsentAllowed") != true || card.bool("activationAvailable") == true) {
                throw ApiError(409, "INSTANT_ISSUING_NOT_ALLOWED", "Kortet kan inte ges ut digitalt.")
            }
            created(obj("signingId" to sign(state, session, "Jag godkänner att kortet ges ut digitalt direkt.") {
                card.addProperty("activationAvailable", true)
                obj("cardId" to card.str("id"))
            }))
        }
        router.post("cards/v1/cards/{cardId}/credentials") { req, state ->
            val session = req.requireSession()
            val card = card(session.requireProfile(), req.param("cardId"))
            created(obj("signingId" to sign(state, session, "Visa kortuppgifter för kort ${card.str("maskedNumber")}") {
                credentialsSigned.getOrPut(session.token) { mutableSetOf() }.add(card.str("id")!!)
                obj("cardId" to card.str("id"))
            }))
        }
        router.get("cards/v1/cards/{cardId}/credentials") { req, _ ->
            val session = req.requireSession()
            val card = card(session.requireProfile(), req.param("cardId"))
            if (credentialsSigned[session.token]?.contains(card.str("id")) != true) {
                throw ApiError(403, "SIGNING_REQUIRED", "Signera för att se kortuppgifterna.")
            }
            ok(obj("cardNumber" to card.str("fullNumber"), "expiryDate" to card.str("expiry")))
        }
        router.get("cards/v1/cards/{cardId}/wallets") { req, _ ->
            val card = card(req.requireSession().requireProfile(), req.param("cardId"))
            ok(wallets(card))
        }
        router.post("cards/v1/cards/{cardId}/wallets/{walletId}/sessions") { req, state ->
            val session = req.requireSession()
            val card = card(session.requireProfile(), req.param("cardId"))
            val walletId = req.param("walletId").takeIf { it in WALLETS }
                ?: throw ApiError(404, "NO_SUCH_WALLET", "Plånboken finns inte.")
            if (session.loginMethod != "bankid") {
                throw ApiError(409, "ANOTHER_LOGIN_METHOD_REQUIRED", "Logga in med BankID för att lägga till kortet i en digital plånbok.")
            }
            if (card.bool("digitalWalletsEnrollmentAvailable") != true || isBlocked(card)) {
                throw ApiError(409, "CARD_NOT_ENROLLABLE", "Kortet kan inte läggas till i en digital plånbok.")
            }
            if (card.array("enrolledWallets").any { it.asString == walletId }) {
                throw ApiError(409, "ALREADY_ENROLLED", "Kortet finns redan i plånboken.")
            }
            val sessionId = state.newId("wallet-session")
            walletSessions[sessionId] = card.str("id")!! to walletId
            created(obj("sessionId" to sessionId, "status" to "READY_TO_SIGN"))
        }
        router.post("cards/v1/wallets/verification") { req, state ->
            val session = req.requireSession()
            created(obj("signingId" to sign(state, session, "Jag lägger till mitt kort i en digital plånbok.") { obj() }))
        }
        router.post("cards/v1/cards/{cardId}/wallets/{walletId}/enrollments") { req, state ->
            val session = req.requireSession()
            val card = card(session.requireProfile(), req.param("cardId"))
            val walletId = req.param("walletId")
            val sessionId = req.field("sessionId")
            if (walletSessions[sessionId] != card.str("id") to walletId) {
                throw ApiError(404, "NO_SUCH_SESSION", "Börja om med att lägga till kortet.")
            }
            val order = state.orders[req.field("signingId")]
            if (order == null || order.purpose != "sign" || order.status != "COMPLETE" || order.personalNumber != session.personalNumber) {
                throw ApiError(409, "NOT_SIGNED", "Signera för att lägga till kortet.")
            }
            walletSessions.remove(sessionId)
            card.array("enrolledWallets").add(walletId)
            ok(wallets(card))
        }
    }

    private fun sign(state: BankState, session: Session, text: String, onSigned: (BankState) -> Any?): String {
        val method = if (session.loginMethod == "securitytoken") "securitytoken" else "bankid"
        return SignInRoutes.startSigning(state, session, method, text, onSigned).orderRef
    }

    private fun card(profile: JsonObject, cardId: String): JsonObject =
        profile.byId("cards", cardId) ?: throw ApiError(404, "NO_SUCH_CARD", "Kortet finns inte.")

    private fun creditCardOf(profile: JsonObject, cardId: String): JsonObject =
        card(profile, cardId).takeIf { it.str("type") == "CREDIT" }
            ?: throw ApiError(404, "NOT_A_CREDIT_CARD", "Kortet är inget kreditkort.")

    private fun debitCardOf(profile: JsonObject, cardId: String): JsonObject =
        card(profile, cardId).takeIf { it.str("type") == "DEBIT" }
            ?: throw ApiError(404, "NOT_A_DEBIT_CARD", "Kortet är inget bankkort.")

    private fun isBlocked(card: JsonObject): Boolean =
        card.str("status") == "BLOCKED" || (card.str("block") ?: "NONE") != "NONE" ||
            card.bool("tempBlocked") == true || card.bool("blockedByIssuer") == true

    private fun cardBlocked() = ApiError(409, "CARD_BLOCKED", "Kortet är spärrat och kan inte öppnas igen.")

    private fun tempBlockNotAllowed() = ApiError(409, "TEMP_BLOCK_NOT_ALLOWED", "Kortet kan inte spärras tillfälligt.")

    private fun cardAnswer(profile: JsonObject, card: JsonObject) = obj(
        "debitCard" to card.takeIf { it.str("type") == "DEBIT" }?.let { debitCard(profile, it) },
        "creditCard" to card.takeIf { it.str("type") == "CREDIT" }?.let { creditCard(profile, it) }
    )

    private fun debitCard(profile: JsonObject, card: JsonObject): JsonObject {
        val account = profile.byId("accounts", card.str("accountId").orEmpty())
        val services = card.objOrNull("services") ?: JsonObject()
        val status = card.str("status")
        return obj(
            "id" to card.str("id"), "name" to card.str("name"),
            "productImageUrl" to image("card_product_debit"),
            "block" to (card.str("block") ?: if (status == "BLOCKED") "HARD_BLOCK" else "NONE"),
            "number" to card.str("maskedNumber"), "expiryDate" to card.str("expiry"),
            "status" to (status?.takeIf { it == "ORDERED" || it == "WAITING_FOR_PIN" } ?: "ACTIVE"),
            "product" to product(card, SUPPORT_PHONE_NUMBER),
            "connectedAccount" to obj(
                "id" to account?.str("id"), "name" to account?.str("name").orEmpty(),
                "formattedAccountNumber" to "${account?.str("clearingNumber").orEmpty()}, ${account?.str("number").orEmpty()}"
            ),
            "services" to obj(
                "pinReminderAvailable" to flag(card, "pinReminderAvailable"),
                "hardBlockAvailable" to flag(card, "hardBlockAvailable")
            ),
            "managedServices" to obj(
                "internetPurchases" to service(services.objOrNull("internetPurchases")),
                "atmWithdrawals" to service(services.objOrNull("atmWithdrawals"))
            ),
            "upgradeAvailable" to flag(card, "upgradeAvailable"),
            "activationAvailable" to flag(card, "activationAvailable"),
            "pinSelectAvailable" to (status == "WAITING_FOR_PIN"),
            "digitalConsentAllowed" to flag(card, "digitalConsentAllowed"),
            "viewCardCredentialsAllowed" to flag(card, "viewCardCredentialsAllowed"),
            "cardSettingsAvailable" to flag(card, "cardSettingsAvailable"),
            "digitalWalletsEnrollmentAvailable" to flag(card, "digitalWalletsEnrollmentAvailable"),
            "tempBlockAllowed" to flag(card, "tempBlockAllowed"),
            "showNotificationsLink" to flag(card, "showNotificationsLink")
        )
    }

    private fun creditCard(profile: JsonObject, card: JsonObject): JsonObject {
        val mainId = card.str("supplementaryOf")
        val main = mainId?.let { profile.byId("cards", it) } ?: card
        val limit = main.num("creditLimit")
        val used = main.num("usedCredit") ?: BigDecimal.ZERO
        val reserved = main.num("reservedAmount") ?: BigDecimal.ZERO
        val available = limit?.subtract(used)?.subtract(reserved)
        return obj(
            "id" to card.str("id"), "name" to card.str("name"),
            "productImageUrl" to image("card_product_credit"),
            "number" to card.str("maskedNumber"),
            "holder" to (card.str("holder") ?: profile.str("name").orEmpty()),
            "expiryDate" to card.str("expiry"),
            "issuerPanReference" to (card.str("issuerPanReference") ?: card.str("id")),
            "supplementaryCard" to (mainId != null), "mainCardId" to mainId,
            "status" to if (card.str("status") == "ORDERED") "ORDERED" else "ACTIVE",
            "blocked" to (card.str("status") == "BLOCKED"),
            "temporaryBlockedByIssuer" to flag(card, "blockedByIssuer"),
            "temporaryBlockedByCustomer" to flag(card, "tempBlocked"),
            "product" to product(card, card.str("supportPhoneNumber") ?: SUPPORT_PHONE_NUMBER),
            "accountAmounts" to if (mainId == null) {
                obj(
                    "availableAmount" to available?.let(::amount), "creditLimit" to limit?.let(::amount),
                    "usedCredit" to amount(used), "reservedAmount" to amount(reserved), "currencyCode" to "SEK"
                )
            } else {
                obj("availableAmount" to available?.let(::amount))
            },
            "internetPurchases" to service(card.objOrNull("internetPurchases"))
        )
    }

    private fun product(card: JsonObject, supportPhoneNumber: String) = obj(
        "code" to card.str("productCode").orEmpty(), "name" to card.str("name").orEmpty(),
        "supportPhoneNumber" to supportPhoneNumber
    )

    private fun service(service: JsonObject?) = obj(
        "available" to (service?.bool("available") == true), "enabled" to (service?.bool("enabled") == true)
    )

    private fun wallets(card: JsonObject) =
        obj("enrolledToWallets" to card.array("enrolledWallets").map { obj("walletId" to it.asString) })

    private fun transaction(transaction: JsonObject) = obj(
        "id" to transaction.str("id"), "date" to transaction.str("date"),
        "description" to transaction.str("description"),
        "formattedAmount" to "${format(transaction.num("amount") ?: BigDecimal.ZERO)} kr",
        "foreignAmount" to transaction.str("foreignAmount")
    )

    private fun flag(card: JsonObject, name: String) = card.bool(name) == true

    private fun amount(value: BigDecimal?) = value?.let { obj("formattedAmount" to format(it)) }

    private fun format(value: BigDecimal): String = NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE")).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }.format(value)

    /** The card product's picture among the app's own images (the bank names them by the app's resources). */
    private fun image(name: String) = "android.resource://se.sparbankerna.calritix/drawable/$name"
}
