// Stand-in for the bank's back end (not to be had here): the routes of the card actions and
// applications (block and replace, PIN, credit card application, credit limit change, activation, offers,
// ordering a new debit card).
package bankserver

import com.google.gson.JsonObject

/**
 * Works on the cards of the session's profile as CardsRoutes keeps them (a card of another profile answers 404
 * NO_SUCH_CARD). The customer's `cardHolder` (card-actions.json) is the name on the cards and the address new cards are sent
 * to: {embossingName, protectedIdentity, address: {street, postalCode, city}}. Refusals answer as LoginRoutes
 * describes; signing orders are started as CardsRoutes starts them.
 *
 * GET  cards/v1/debitcards/{cardId}/block-info -> 200 {card: {productName}, embossingName, protectedIdentity,
 *        address}; 409 CARD_BLOCKED (the card is already blocked for good)
 * POST cards/v1/debitcards/{cardId}/block {reason, comment, replace} -> 201 {signingId}; once signed the card is
 *        blocked for good (status BLOCKED, block HARD_BLOCK, its services and offers off) and, with replace, a new
 *        card of the same product is ordered (status ORDERED); 400 NO_SUCH_REASON (CARD_LOST, CARD_STOLEN, INTERNET_FRAUD, OTHER_REASON);
 *        400 COMMENT_TOO_LONG (over 100 characters); 409 CARD_BLOCKED
 * GET  cards/v1/cards/{cardId}/pin -> 200 {pin} (the card's `pin`); 409 PIN_NOT_AVAILABLE (a card without a PIN
 *        yet: ordered, or waiting for its PIN to be chosen); 409 CARD_BLOCKED (blocked for good)
 * POST cards/v1/debitcards/{cardId}/pin {pin} -> 201 {signingId}; once signed the card has the PIN and is ACTIVE;
 *        409 PIN_NOT_SELECTABLE (the card does not wait for its PIN); 400 PIN_FORMAT (not four digits);
 *        400 PIN_TOO_SIMPLE (one digit four times, or four digits in a row up or down, as 1234 or 9876)
 * GET  cards/v1/creditcards/application/products -> 200 {products: [{productCode, productName, imageUrl, features}]}:
 *        the credit cards the customer may apply for at the card issuer (`creditCardProducts` of card-actions.json)
 * GET  cards/v1/creditcards/application/products/{productCode}/fees -> 200 {personalFeeDate, personalYearlyInterest,
 *        personalYearlyFee: Amount, priceList} of the product (`creditCardProductFees`); 404 NO_SUCH_PRODUCT
 * GET  cards/v1/creditcards/service-permission -> 200 {servicePermission: ALLOWED | NOT_ALLOWED (the profile's
 *        customer knowledge is out of date, `kycOutdated`)}
 * GET  cards/v1/creditcards/{cardId}/credit-limit -> 200 {minLimit, maxLimit} of the card's product (LIMITS);
 *        404 NO_SUCH_CARD (not a primary credit card of the profile)
 * POST cards/v1/creditcards/{cardId}/credit-limit {requestedCreditLimit, monthlyIncomeBeforeTax, employmentType,
 *        housingType, numberOfAdultsInHousehold, numberOfChildrenInHousehold, phoneNumber} -> 200 {status}: a lower
 *        limit is ACCEPTED; a higher one is ACCEPTED up to three months' income before tax, when the customer is
 *        not UNEMPLOYED, else DECLINED; an accepted limit is the card's `creditLimit` from then on;
 *        400 REQUIRED (a detail missing), 400 LIMIT_OUT_OF_RANGE, 400 LIMIT_FORMAT (not whole thousands);
 *        409 VALIDATION_KYC_FAILED (NOT_ALLOWED above)
 * POST cards/v1/debitcards/{cardId}/activation {expiryDate: "MM/YY"} -> 200 {cardId}: the card is ACTIVE and no
 *        longer waits for activation; 409 ACTIVATION_NOT_AVAILABLE (not `activationAvailable`); 400
 *        WRONG_EXPIRY_DATE (not the card's `expiry`)
 * GET  cards/v1/creditcards/offers?cardType=MC_GULD -> 200 {offers: [{headline, summary, image, description}]} of
 *        that product (`cardOffers` of card-actions.json, by product code); 400 NO_SUCH_PRODUCT for a product with none
 * GET  cards/v1/debitcards/order/eligibility -> 200 {eligible, reason, deliveryAddress: {name, street, postalCode,
 *        city}}: the customer may order a debit card unless (the first that holds is the reason)
 *        CUSTOMER_PROTECTED_IDENTITY (the card holder's protected identity), RESTRICTION_BLOCK (a debit card the bank
 *        blocked), INVALID_ADDRESS (no address to send the card to), MAX_DIGITAL_ORDERS (a debit card already
 *        ordered and not yet delivered), NO_VALID_ACCOUNTS (no transaction account to connect it to)
 * GET  cards/v1/debitcards/order/prices?conceptName= -> 200 the debit card's prices (`debitCardPrices` of card-actions.json:
 *        {defaultPrice, discountPrice, withdrawalFees, currencyConversionFee})
 * GET  cards/v1/debitcards/order/accounts -> 200 {accounts: [{id, name, fullyFormattedNumber}]}: the transaction
 *        accounts of the profile
 * POST cards/v1/debitcards/order {accountId, applicationType, conceptName} -> 201 {signingId}; once signed a new
 *        debit card (`debitCardProduct` of card-actions.json) on that account is ORDERED and among the profile's cards;
 *        400 NO_SUCH_ACCOUNT (not one of the accounts above); 409 with the eligibility's reason as code
 */
object CardActionsRoutes : Routes {
    private val REASONS = setOf("CARD_LOST", "CARD_STOLEN", "INTERNET_FRAUD", "OTHER_REASON")
    private const val COMMENT_MAX_LENGTH = 100
    private val BLOCKED_OFF = listOf(
        "tempBlockAllowed", "hardBlockAvailable", "pinReminderAvailable", "cardSettingsAvailable",
        "digitalWalletsEnrollmentAvailable", "viewCardCredentialsAllowed", "showNotificationsLink"
    )

    /** The lowest and highest credit limit of each credit card product, in kronor. */
    private val LIMITS = mapOf(
        "MC_PRIVAT_CHARGE" to (5_000 to 50_000), "MC_GULD" to (10_000 to 100_000), "MC_PLATINUM" to (20_000 to 200_000)
    )
    private val DEFAULT_LIMITS = 5_000 to 50_000

    override fun register(router: Router) {
        router.get("cards/v1/debitcards/order/eligibility") { req, _ ->
            val session = req.requireSession()
            val reason = orderRefusal(session)
            val holder = session.customer.objOrNull("cardHolder") ?: obj()
            val address = holder.objOrNull("address")
            ok(obj(
                "eligible" to (reason == null), "reason" to reason,
                "deliveryAddress" to address?.let {
                    obj("name" to (holder.str("embossingName") ?: session.customer.str("name")), "street" to it.str("street"),
                        "postalCode" to it.str("postalCode"), "city" to it.str("city"))
                }
            ))
        }
        router.get("cards/v1/debitcards/order/prices") { req, state ->
            req.requireSession()
            ok(state.data.objOrNull("debitCardPrices") ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Kortet finns inte."))
        }
        router.get("cards/v1/debitcards/order/accounts") { req, _ ->
            ok(obj("accounts" to orderAccounts(req.requireSession().requireProfile()).map {
                obj("id" to it.str("id"), "name" to it.str("name"),
                    "fullyFormattedNumber" to "${it.str("clearingNumber").orEmpty()}, ${it.str("number").orEmpty()}")
            }))
        }
        router.post("cards/v1/debitcards/order") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            orderRefusal(session)?.let { throw ApiError(409, it, "Du kan inte beställa ett bankkort just nu.") }
            val account = orderAccounts(profile).firstOrNull { it.str("id") == req.body.str("accountId") }
                ?: throw ApiError(400, "NO_SUCH_ACCOUNT", "Välj ett konto att koppla kortet till.", "accountId")
            val product = state.data.objOrNull("debitCardProduct") ?: obj()
            created(obj("signingId" to sign(state, session, "Jag beställer ${product.str("name")} till konto ${account.str("number")}.") {
                val card = product.deepCopy().apply {
                    addProperty("id", "${profile.str("id")}-card-${profile.objects("cards").size + 1}")
                    addProperty("type", "DEBIT")
                    addProperty("accountId", account.str("id"))
                    addProperty("status", "ORDERED")
                    addProperty("block", "NONE")
                    addProperty("expiry", java.time.YearMonth.now().plusYears(5).toString())
                }
                profile.array("cards").add(card)
                obj("cardId" to card.str("id"))
            }))
        }
        router.get("cards/v1/creditcards/offers") { req, state ->
            req.requireSession()
            val offers = state.data.objOrNull("cardOffers")?.get(req.query["cardType"].orEmpty())?.takeIf { it.isJsonArray }
                ?: throw ApiError(400, "NO_SUCH_PRODUCT", "Det finns inga erbjudanden för kortet.")
            ok(obj("offers" to offers))
        }
        router.post("cards/v1/debitcards/{cardId}/activation") { req, _ ->
            val card = unblockedDebitCard(req.requireSession().requireProfile(), req.param("cardId"))
            if (card.bool("activationAvailable") != true) {
                throw ApiError(409, "ACTIVATION_NOT_AVAILABLE", "Kortet behöver inte aktiveras.")
            }
            val (year, month) = card.str("expiry").orEmpty().split("-") + listOf("", "")
            if (req.body.str("expiryDate") != "$month/${year.takeLast(2)}") {
                throw ApiError(400, "WRONG_EXPIRY_DATE", "Giltighetstiden stämmer inte med kortets.", "expiryDate")
            }
            card.addProperty("activationAvailable", false)
            card.addProperty("status", "ACTIVE")
            ok(obj("cardId" to card.str("id")))
        }
        router.get("cards/v1/creditcards/application/products") { req, state ->
            req.requireSession()
            ok(obj("products" to (state.data.get("creditCardProducts") ?: com.google.gson.JsonArray())))
        }
        router.get("cards/v1/creditcards/application/products/{productCode}/fees") { req, state ->
            req.requireSession()
            val fees = state.data.objOrNull("creditCardProductFees")?.objOrNull(req.param("productCode"))
                ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Kortet finns inte.")
            val yearlyFee = fees.num("personalYearlyFee") ?: java.math.BigDecimal.ZERO
            ok(obj(
                "personalFeeDate" to fees.str("personalFeeDate"),
                "personalYearlyInterest" to fees.str("personalYearlyInterest"),
                "personalYearlyFee" to obj("formattedAmount" to yearlyFee.setScale(2).toPlainString().replace('.', ',')),
                "priceList" to fees.get("priceList")
            ))
        }
        router.get("cards/v1/creditcards/service-permission") { req, _ ->
            val allowed = req.requireSession().requireProfile().bool("kycOutdated") != true
            ok(obj("servicePermission" to if (allowed) "ALLOWED" else "NOT_ALLOWED"))
        }
        router.get("cards/v1/creditcards/{cardId}/credit-limit") { req, _ ->
            val (min, max) = limits(primaryCreditCard(req.requireSession().requireProfile(), req.param("cardId")))
            ok(obj("minLimit" to min, "maxLimit" to max))
        }
        router.post("cards/v1/creditcards/{cardId}/credit-limit") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val card = primaryCreditCard(profile, req.param("cardId"))
            if (profile.bool("kycOutdated") == true) {
                throw ApiError(409, "VALIDATION_KYC_FAILED", "Dina kunduppgifter behöver uppdateras.")
            }
            val body = req.body
            val fields = listOf(
                "requestedCreditLimit", "monthlyIncomeBeforeTax", "employmentType", "housingType",
                "numberOfAdultsInHousehold", "numberOfChildrenInHousehold", "phoneNumber"
            )
            fields.firstOrNull { body.str(it).isNullOrBlank() }?.let {
                throw ApiError(400, "REQUIRED", "Fyll i alla uppgifter.", it)
            }
            val requested = body.num("requestedCreditLimit")!!.toInt()
            val (min, max) = limits(card)
            if (requested < min || requested > max) {
                throw ApiError(400, "LIMIT_OUT_OF_RANGE", "Kreditgränsen kan vara $min–$max kr.", "requestedCreditLimit")
            }
            if (requested % 1000 != 0) {
                throw ApiError(400, "LIMIT_FORMAT", "Ange kreditgränsen i hela tusental kronor.", "requestedCreditLimit")
            }
            val current = card.num("creditLimit")?.toInt() ?: 0
            val income = body.num("monthlyIncomeBeforeTax")!!.toInt()
            val accepted = requested <= current ||
                (requested <= 3 * income && body.str("employmentType") != "UNEMPLOYED")
            if (accepted) card.addProperty("creditLimit", requested)
            ok(obj("status" to if (accepted) "ACCEPTED" else "DECLINED"))
        }

        router.get("cards/v1/cards/{cardId}/pin") { req, _ ->
            val card = req.requireSession().requireProfile().byId("cards", req.param("cardId"))
                ?: throw ApiError(404, "NO_SUCH_CARD", "Kortet finns inte.")
            if (card.str("status") == "BLOCKED" || card.str("block") == "HARD_BLOCK") {
                throw ApiError(409, "CARD_BLOCKED", "Kortet är spärrat.")
            }
            val pin = card.str("pin")
            if (pin == null || card.str("status") in setOf("ORDERED", "WAITING_FOR_PIN")) {
                throw ApiError(409, "PIN_NOT_AVAILABLE", "Kortet har ingen PIN-kod ännu.")
            }
            ok(obj("pin" to pin))
        }
        router.post("cards/v1/debitcards/{cardId}/pin") { req, state ->
            val session = req.requireSession()
            val card = unblockedDebitCard(session.requireProfile(), req.param("cardId"))
            if (card.str("status") != "WAITING_FOR_PIN") {
                throw ApiError(409, "PIN_NOT_SELECTABLE", "Kortet har redan en PIN-kod.")
            }
            val pin = req.body.str("pin").orEmpty()
            if (pin.length != 4 || !pin.all { it.isDigit() }) {
                throw ApiError(400, "PIN_FORMAT", "PIN-koden ska vara fyra siffror.")
            }
            val steps = pin.zipWithNext { a, b -> b - a }.toSet()
            if (steps == setOf(0) || steps == setOf(1) || steps == setOf(-1)) {
                throw ApiError(400, "PIN_TOO_SIMPLE", "PIN-koden är för lätt att gissa. Välj en annan.")
            }
            created(obj("signingId" to sign(state, session, "Jag väljer en ny PIN-kod till kort ${card.str("maskedNumber")}.") {
                card.addProperty("pin", pin)
                card.addProperty("status", "ACTIVE")
                obj("cardId" to card.str("id"))
            }))
        }
        router.get("cards/v1/debitcards/{cardId}/block-info") { req, _ ->
            val session = req.requireSession()
            val card = unblockedDebitCard(session.requireProfile(), req.param("cardId"))
            val holder = session.customer.objOrNull("cardHolder") ?: obj()
            ok(obj(
                "card" to obj("productName" to card.str("name")),
                "embossingName" to (holder.str("embossingName") ?: session.customer.str("name").orEmpty().uppercase()),
                "protectedIdentity" to (holder.bool("protectedIdentity") ?: false),
                "address" to (holder.objOrNull("address") ?: obj("street" to "", "postalCode" to "", "city" to ""))
            ))
        }
        router.post("cards/v1/debitcards/{cardId}/block") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            val card = unblockedDebitCard(profile, req.param("cardId"))
            val body = req.body
            val reason = body.str("reason")
            if (reason !in REASONS) throw ApiError(400, "NO_SUCH_REASON", "Välj en anledning till spärren.", "reason")
            if ((body.str("comment")?.length ?: 0) > COMMENT_MAX_LENGTH) {
                throw ApiError(400, "COMMENT_TOO_LONG", "Kommentaren får vara högst $COMMENT_MAX_LENGTH tecken.", "comment")
            }
            val replace = body.bool("replace") == true
            val text = if (replace) "Jag spärrar kort ${card.str("maskedNumber")} och beställer ett nytt."
            else "Jag spärrar kort ${card.str("maskedNumber")}."
            created(obj("signingId" to sign(state, session, text) {
                if (replace) profile.array("cards").add(newCard(profile, card))
                card.addProperty("status", "BLOCKED")
                card.addProperty("block", "HARD_BLOCK")
                // As the data's cards blocked for good: no PIN, settings, wallets, details or temporary block any more.
                BLOCKED_OFF.forEach { card.addProperty(it, false) }
                card.objOrNull("services")?.entrySet()?.forEach { it.value.asJsonObject.addProperty("enabled", false) }
                obj("cardId" to card.str("id"))
            }))
        }
    }

    private fun sign(state: BankState, session: Session, text: String, onSigned: (BankState) -> Any?): String {
        val method = if (session.loginMethod == "securitytoken") "securitytoken" else "bankid"
        return SignInRoutes.startSigning(state, session, method, text, onSigned).orderRef
    }

    /** A new card of [old]'s product on its account, ordered. */
    private fun newCard(profile: JsonObject, old: JsonObject): JsonObject = old.without(
        "fullNumber", "maskedNumber", "expiry", "enrolledWallets"
    ).apply {
        addProperty("id", old.str("id") + "-" + (profile.objects("cards").size + 1))
        addProperty("status", "ORDERED")
        addProperty("block", "NONE")
        addProperty("maskedNumber", "**** **** **** ****")
    }

    /** Why [session]'s customer may not order a debit card now, or null when they may. */
    private fun orderRefusal(session: Session): String? {
        val holder = session.customer.objOrNull("cardHolder") ?: obj()
        val address = holder.objOrNull("address")
        val debitCards = session.requireProfile().objects("cards").filter { it.str("type") == "DEBIT" }
        return when {
            holder.bool("protectedIdentity") == true -> "CUSTOMER_PROTECTED_IDENTITY"
            debitCards.any { it.str("block") == "RESTRICTION_BLOCK" } -> "RESTRICTION_BLOCK"
            address == null || address.str("street").isNullOrBlank() -> "INVALID_ADDRESS"
            debitCards.any { it.str("status") == "ORDERED" } -> "MAX_DIGITAL_ORDERS"
            orderAccounts(session.requireProfile()).isEmpty() -> "NO_VALID_ACCOUNTS"
            else -> null
        }
    }

    /** The accounts a new debit card may draw on: the profile's transaction accounts. */
    private fun orderAccounts(profile: JsonObject) = profile.objects("accounts").filter { it.str("type") == "TRANSACTION" }

    private fun limits(card: JsonObject) = LIMITS[card.str("productCode")] ?: DEFAULT_LIMITS

    /** A credit card of [profile] that is no supplementary card. */
    private fun primaryCreditCard(profile: JsonObject, cardId: String): JsonObject =
        profile.byId("cards", cardId)?.takeIf { it.str("type") == "CREDIT" && it.str("supplementaryOf") == null }
            ?: throw ApiError(404, "NO_SUCH_CARD", "Kortet finns inte.")

    private fun unblockedDebitCard(profile: JsonObject, cardId: String): JsonObject {
        val card = profile.byId("cards", cardId)?.takeIf { it.str("type") == "DEBIT" }
            ?: throw ApiError(404, "NO_SUCH_CARD", "Kortet finns inte.")
        if (card.str("status") == "BLOCKED" || card.str("block") == "HARD_BLOCK") {
            throw ApiError(409, "CARD_BLOCKED", "Kortet är redan spärrat.")
        }
        return card
    }
}
