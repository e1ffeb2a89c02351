// Stand-in for the bank's back end (not to be had here): the routes of registering a child as a customer.
package bankserver

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter

/**
 * A guardian registers a child that is not yet a customer. The population register is the data's
 * `childRegistration.population` (each `{personalNumber, firstName, lastName, street, postalCode, city, guardians:
 * [personalNumber]}`); the bank's customers among minors are ChildServicesRoutes' `childServices.minors`. A registration
 * is kept in the customer's `childRegistrations` (`{id, personalNumber, status}`).
 *
 * POST childservices/registrations/lookup (session) {personalNumber} -> 200 ChildInfo
 * POST childservices/registrations        (session) {personalNumber} -> 201 {id, status: "STARTED"}
 *   both refuse with the code the app maps to its texts: 5 (not twelve digits, or not in the register),
 *   2 (the customer is not the child's guardian), 4 (the child is a customer already), 16 (18 or older),
 *   17 (a registration of the child is already kept: register only)
 * GET  childservices/registrations/kyc-questions?accountType= (session) -> 200 [KycQuestion] of that account type
 *   (the data's `childRegistration.kycQuestions.<accountType>`, none for another type)
 * POST childservices/registrations/{id}/tax-residency (session) {answers: {questionId: key}} -> 200 {id, status}: the
 *   answers to the `TAXRESIDENCY` questions kept as the registration's `taxResidency`. 400 ANSWER_REQUIRED (a mandatory
 *   question without one of its options), 409 TAX_RESIDENCE_ABROAD (not taxed in Sweden only: registered at an office)
 * POST childservices/registrations/{id}/complete (session) {accounts: ["TRANSACC"|"SAVINGSACC"], connectDigitalYouth,
 *   answers: {questionId: key}} -> 200 {customerNumber, accounts: [{type, name, number}]}: the child becomes a customer
 *   (one of ChildServicesRoutes' `childServices.minors`, among the customer's `children`, so child services show it) with the
 *   accounts opened, digital youth services connected where asked for a youth account; the registration is kept
 *   COMPLETED with the answers. 400 NO_ACCOUNT (none chosen), 400 ANSWER_REQUIRED (a mandatory question of a chosen
 *   account after its first), 409 TAX_RESIDENCY_MISSING, 409 REGISTRATION_COMPLETED; both 404 NO_REGISTRATION
 *   (not the customer's registration)
 * ChildInfo = {customerInformation: {userId, firstName, lastName, address: {street, postalCode, city}}, powerOfAttorneyRequired}
 *   (another guardian than the customer: that guardian's power of attorney must be confirmed)
 *
 * Youth to adult: the bank's youth customers are the data's `youthToAdult.customers` (personal numbers); the
 * services' prices are `youthToAdult.productPrices` (each `{productType, price, periodicity}`).
 * GET youthtoadult/questionnaire (session) -> 200 {flowId, lastQuestionIndex, isYoungerThanAdult, personalServiceName,
 *   customerInformation: {accounts: [{accountNumber, accountName, balance}]}, productPrices}; the accounts are the
 *   customer's private transaction accounts. 403 Y2A_NOT_YOUTH_CUSTOMER for a customer who is no youth customer.
 * POST youthtoadult/contactdetails (session) {flowId, telephoneNumber, emailAddress} -> 201 {orderId}; the telephone number and
 *   e-mail address the customer confirms (step 4) are kept in the customer's `youthToAdultApplication`
 *   `{flowId, telephoneNumber, emailAddress, orderId, status: "SIGNING"}`, with the adult customer's agreement to sign (an
 *   order of ESigningRoutes' `eSigning.orders`, signed in ESigningRoutes' e-signing); saved again before it is signed, the new details and
 *   agreement replace the earlier ones. 403 as above; 400 INVALID_PHONE_NUMBER (not ten digits starting 07),
 *   400 INVALID_EMAIL (not name@domain.tld). The contact information shown is ESigningRoutes' `GET contacts`.
 * GET youthtoadult/confirmation?flowId= (session) -> 200 {completed}: true once the customer has signed the agreement; the
 *   application is then kept as SIGNED (the customer is an adult customer: the questionnaire then refuses with 409
 *   Y2A_ALREADY_ADULT). 404 NO_APPLICATION (no contact details saved for that flow).
 *
 * Youth to adult, the concept: the bank's adult customer concept offered to the same youth customers, from the data's
 * `youthToAdultConcept` (`{concept: {name, price: {amount, periodicity}, termsUrl, includedProducts}, productPrices,
 * telephoneServiceCustomers}`).
 * GET youthtoadultconcept/questionnaire (session) -> 200 {flowId, accounts (as above), concept, productPrices,
 *   hasTelephoneService, hasCardService (the customer has a debit card)}; 403 and 409 as above (409 once the concept's
 *   application is signed).
 * POST youthtoadultconcept/applications (session) {flowId, accountNumber} -> 201 {orderId}; kept in the customer's
 *   `youthToAdultConceptApplication` `{flowId, accountNumber, orderId, status: "SIGNING"}` with the concept's agreement to
 *   sign (an order of ESigningRoutes' `eSigning.orders`). 400 INVALID_ACCOUNT (not one of the customer's private transaction accounts).
 * GET youthtoadultconcept/confirmation?flowId= (session) -> 200 {completed}, as the confirmation above.
 */
object ChildRegistrationRoutes : Routes {
    override fun register(router: Router) {
        router.post("childservices/registrations/lookup") { req, state ->
            val (child, guardian) = findChild(req, state)
            ok(obj(
                "customerInformation" to obj(
                    "userId" to BankState.normalizePersonalNumber(child.str("personalNumber")!!),
                    "firstName" to child.str("firstName"),
                    "lastName" to child.str("lastName"),
                    "address" to obj("street" to child.str("street"), "postalCode" to child.str("postalCode"), "city" to child.str("city"))
                ),
                "powerOfAttorneyRequired" to child.array("guardians").any { BankState.normalizePersonalNumber(it.asString) != guardian }
            ))
        }
        router.post("childservices/registrations") { req, state ->
            val (child, _) = findChild(req, state)
            val number = BankState.normalizePersonalNumber(child.str("personalNumber")!!)
            val customer = req.requireSession().customer
            if (customer.objects("childRegistrations").any { it.str("personalNumber") == number }) {
                throw ApiError(409, "17", "En registrering av barnet pågår redan.")
            }
            val registration = obj("id" to state.newId("reg"), "personalNumber" to number, "status" to "STARTED")
            customer.array("childRegistrations").add(registration)
            created(registration.without("personalNumber"))
        }
        router.post("childservices/registrations/{id}/tax-residency") { req, state ->
            val registration = registration(req)
            val answers = answers(req, state, TAX_RESIDENCY, skipFirst = false)
            if (answers["tax-sweden-only"] != "YES") {
                throw ApiError(409, "TAX_RESIDENCE_ABROAD", "Ett barn med skatterättslig hemvist i ett annat land än Sverige registrerar du på ditt kontor.")
            }
            registration.add("taxResidency", tree(answers))
            ok(registration.without("personalNumber", "taxResidency"))
        }
        router.post("childservices/registrations/{id}/complete") { req, state ->
            val registration = registration(req)
            if (registration.objOrNull("taxResidency") == null) {
                throw ApiError(409, "TAX_RESIDENCY_MISSING", "Svara först på frågorna om barnets skatterättsliga hemvist.")
            }
            val types = req.body.getAsJsonArray("accounts")?.map { it.asString }.orEmpty().distinct()
                .filter { it == TRANSACTION_ACCOUNT || it == SAVINGS_ACCOUNT }
            if (types.isEmpty()) throw ApiError(400, "NO_ACCOUNT", "Välj minst ett konto att öppna åt barnet.")
            val answers = types.flatMap { answers(req, state, it, skipFirst = true).toList() }.toMap()
            val number = registration.str("personalNumber")!!
            val child = state.data.objOrNull("childRegistration")?.objects("population").orEmpty()
                .first { BankState.normalizePersonalNumber(it.str("personalNumber")!!) == number }
            val names = state.data.objOrNull("childRegistration")?.objOrNull("accountNames")
            val accounts = types.map { type ->
                val digits = state.newId("").filter(Char::isDigit).padStart(6, '0')
                obj("type" to type, "name" to (names?.str(type) ?: type), "number" to "8480 ${digits.take(3)} ${digits.drop(3)}-1")
            }
            val customerNumber = "13" + number.takeLast(5)
            val minor = obj(
                "id" to "y-$number", "personalNumber" to child.str("personalNumber"),
                "name" to "${child.str("firstName")} ${child.str("lastName")}", "customerNumber" to customerNumber,
                "hasIBAgreement" to (req.body.get("connectDigitalYouth")?.asBoolean == true && TRANSACTION_ACCOUNT in types),
                "guardians" to child.get("guardians")
            )
            state.data.objOrNull("childServices") ?: state.data.add("childServices", obj())
            state.data.objOrNull("childServices")!!.array("minors").add(minor)
            req.requireSession().customer.array("children").add(minor.deepCopy().apply {
                addProperty("hasAccount", TRANSACTION_ACCOUNT in types)
                add("accounts", tree(accounts))
            })
            registration.addProperty("status", "COMPLETED")
            registration.addProperty("customerNumber", customerNumber)
            registration.add("accounts", tree(accounts))
            registration.add("answers", tree(answers))
            ok(obj("customerNumber" to customerNumber, "accounts" to accounts))
        }
        router.get("youthtoadult/questionnaire") { req, state -> ok(questionnaire(req, state)) }
        router.post("youthtoadult/contactdetails") { req, state ->
            val flowId = questionnaire(req, state).str("flowId")
            val phone = req.field("telephoneNumber").filter(Char::isDigit)
            if (!phone.matches(Regex("07\\d{8}"))) {
                throw ApiError(400, "INVALID_PHONE_NUMBER", "Ange ett mobilnummer med tio siffror, till exempel 070-123 45 67.", "telephoneNumber")
            }
            val email = req.field("emailAddress").trim()
            if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
                throw ApiError(400, "INVALID_EMAIL", "Ange en e-postadress, till exempel namn@exempel.se.", "emailAddress")
            }
            val session = req.requireSession()
            val orderId = signingOrder(state, session, "Avtal för vuxenkund", "Mobilnummer $phone, e-post $email")
            session.customer.add("youthToAdultApplication", obj(
                "flowId" to flowId, "telephoneNumber" to phone, "emailAddress" to email, "orderId" to orderId, "status" to "SIGNING"
            ))
            created(obj("orderId" to orderId))
        }
        router.get("youthtoadult/confirmation") { req, state -> confirmation(req, state, "youthToAdultApplication") }
        router.get("youthtoadultconcept/questionnaire") { req, state ->
            val concept = state.data.objOrNull("youthToAdultConcept") ?: obj()
            val customer = req.requireSession().customer
            if (customer.objOrNull("youthToAdultConceptApplication")?.str("status") == "SIGNED") {
                throw ApiError(409, "Y2A_ALREADY_ADULT", "Du är redan vuxenkund.")
            }
            val questionnaire = questionnaire(req, state)
            val number = BankState.normalizePersonalNumber(customer.str("personalNumber")!!)
            ok(obj(
                "flowId" to "y2ac-$number",
                "accounts" to questionnaire.getAsJsonObject("customerInformation").get("accounts"),
                "concept" to concept.get("concept"),
                "productPrices" to concept.get("productPrices"),
                "hasTelephoneService" to concept.array("telephoneServiceCustomers").any { BankState.normalizePersonalNumber(it.asString) == number },
                "hasCardService" to customer.objects("profiles").flatMap { it.objects("cards") }.any { it.str("type") == "DEBIT" }
            ))
        }
        router.post("youthtoadultconcept/applications") { req, state ->
            val session = req.requireSession()
            val flowId = "y2ac-" + BankState.normalizePersonalNumber(session.customer.str("personalNumber")!!)
            val account = questionnaire(req, state).getAsJsonObject("customerInformation").objects("accounts")
                .firstOrNull { it.str("accountNumber") == req.field("accountNumber") }
                ?: throw ApiError(400, "INVALID_ACCOUNT", "Välj ett av dina konton.", "accountNumber")
            val name = state.data.objOrNull("youthToAdultConcept")?.objOrNull("concept")?.str("name") ?: "Vuxenkund"
            val orderId = signingOrder(state, session, "Avtal för $name", "Betalas från ${account.str("accountName")} ${account.str("accountNumber")}")
            session.customer.add("youthToAdultConceptApplication", obj(
                "flowId" to flowId, "accountNumber" to account.str("accountNumber"), "orderId" to orderId, "status" to "SIGNING"
            ))
            created(obj("orderId" to orderId))
        }
        router.get("youthtoadultconcept/confirmation") { req, state -> confirmation(req, state, "youthToAdultConceptApplication") }
        router.get("childservices/registrations/kyc-questions") { req, state ->
            req.requireSession()
            val questions = state.data.objOrNull("childRegistration")?.objOrNull("kycQuestions")
            ok(questions?.get(req.query["accountType"].orEmpty())?.takeIf { it.isJsonArray } ?: tree(emptyList<Any>()))
        }
    }

    private const val TAX_RESIDENCY = "TAXRESIDENCY"
    private const val TRANSACTION_ACCOUNT = "TRANSACC"
    private const val SAVINGS_ACCOUNT = "SAVINGSACC"

    /** The customer's registration of the path's {id}, still going on. */
    private fun registration(req: Request): JsonObject {
        val registration = req.requireSession().customer.objects("childRegistrations").firstOrNull { it.str("id") == req.param("id") }
            ?: throw ApiError(404, "NO_REGISTRATION", "Registreringen finns inte.")
        if (registration.str("status") == "COMPLETED") throw ApiError(409, "REGISTRATION_COMPLETED", "Barnet är redan registrerat.")
        return registration
    }

    /**
     * The request's `answers` to the questions of [set] (past the first, whether to open the account, where [skipFirst]),
     * each mandatory one answered with one of its options.
     */
    private fun answers(req: Request, state: BankState, set: String, skipFirst: Boolean): Map<String, String> {
        val given = req.body.getAsJsonObject("answers")
        val questions = state.data.objOrNull("childRegistration")?.objOrNull("kycQuestions")?.objects(set).orEmpty()
            .drop(if (skipFirst) 1 else 0)
        return questions.mapNotNull { question ->
            val id = question.str("id")!!
            val answer = given?.get(id)?.takeIf { it.isJsonPrimitive }?.asString
            val valid = answer != null && question.objects("options").any { it.str("key") == answer }
            if (!valid && question.get("isMandatory")?.asBoolean == true) {
                throw ApiError(400, "ANSWER_REQUIRED", "Svara på frågan: ${question.str("question")}")
            }
            if (valid) id to answer!! else null
        }.toMap()
    }

    /** The customer's application kept as [key] for the request's flowId: SIGNED once its agreement's order is signed. */
    private fun confirmation(req: Request, state: BankState, key: String): Response {
        val session = req.requireSession()
        val application = session.customer.objOrNull(key)?.takeIf { it.str("flowId") == req.query["flowId"] }
            ?: throw ApiError(404, "NO_APPLICATION", "Det finns ingen sparad ansökan.")
        val signed = state.data.objOrNull("eSigning")?.objects("orders").orEmpty()
            .firstOrNull { it.str("id") == application.str("orderId") }?.objects("steps").orEmpty()
            .any { step -> step.getAsJsonArray("signedBy")?.any { it.asString == session.personalNumber } == true }
        if (signed) application.addProperty("status", "SIGNED")
        return ok(obj("completed" to (application.str("status") == "SIGNED")))
    }

    /** A new order of ESigningRoutes' `eSigning.orders` with one step, [title] ([description]), for the customer of [session] to sign. */
    private fun signingOrder(state: BankState, session: Session, title: String, description: String): String {
        val orderId = "es-y2a-${state.newId("order")}"
        state.data.objOrNull("eSigning") ?: state.data.add("eSigning", obj())
        state.data.objOrNull("eSigning")!!.array("orders").add(obj("id" to orderId, "steps" to listOf(obj(
            "id" to "$orderId-1", "title" to title, "descriptionPrimary" to description,
            "isReadRequired" to false, "signatories" to listOf(session.personalNumber), "signedBy" to emptyList<Any>(),
            "requiresBankSignature" to false, "termsDocuments" to emptyList<Any>(), "signingCases" to emptyList<Any>(),
            "attachments" to emptyList<Any>()
        ))))
        return orderId
    }

    private fun questionnaire(req: Request, state: BankState): JsonObject {
        val customer = req.requireSession().customer
        val number = BankState.normalizePersonalNumber(customer.str("personalNumber")!!)
        val youthToAdult = state.data.objOrNull("youthToAdult")
        if (youthToAdult == null || youthToAdult.array("customers").none { BankState.normalizePersonalNumber(it.asString) == number }) {
            throw ApiError(403, "Y2A_NOT_YOUTH_CUSTOMER", "Du behöver besöka ett kontor för att bli vuxenkund.")
        }
        if (customer.objOrNull("youthToAdultApplication")?.str("status") == "SIGNED") {
            throw ApiError(409, "Y2A_ALREADY_ADULT", "Du är redan vuxenkund.")
        }
        val age = Period.between(LocalDate.parse(number.take(8), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).years
        val accounts = customer.objects("profiles").filter { it.str("type") == "PRIVATE" }
            .flatMap { it.objects("accounts") }.filter { it.str("type") == "TRANSACTION" }
        return obj(
            "flowId" to "y2a-$number",
            "lastQuestionIndex" to "0",
            "isYoungerThanAdult" to (age < 18),
            "personalServiceName" to youthToAdult?.str("personalServiceName"),
            "customerInformation" to obj("accounts" to accounts.map {
                obj("accountNumber" to it.str("number"), "accountName" to it.str("name"), "balance" to it.num("balance")?.toPlainString())
            }),
            "productPrices" to youthToAdult?.get("productPrices")
        )
    }

    /** The child of the request's `personalNumber` in the register, that the customer may register; with the customer's number. */
    private fun findChild(req: Request, state: BankState): Pair<JsonObject, String> {
        val customer = req.requireSession().customer
        val wanted = BankState.normalizePersonalNumber(req.field("personalNumber"))
        if (wanted.length != 12) throw ApiError(400, "5", "Personnumret ska ha tolv siffror.", "personalNumber")
        val child = state.data.objOrNull("childRegistration")?.objects("population").orEmpty()
            .firstOrNull { BankState.normalizePersonalNumber(it.str("personalNumber")!!) == wanted }
            ?: throw ApiError(404, "5", "Vi hittar inget barn med det personnumret.")
        val guardian = BankState.normalizePersonalNumber(customer.str("personalNumber")!!)
        if (child.array("guardians").none { BankState.normalizePersonalNumber(it.asString) == guardian }) {
            throw ApiError(403, "2", "Du är inte vårdnadshavare för barnet.")
        }
        if (state.data.objOrNull("childServices")?.objects("minors").orEmpty()
                .any { BankState.normalizePersonalNumber(it.str("personalNumber")!!) == wanted }) {
            throw ApiError(409, "4", "Barnet är redan kund.")
        }
        val age = Period.between(LocalDate.parse(wanted.take(8), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).years
        if (age >= 18) throw ApiError(409, "16", "Barnet är 18 år eller äldre.")
        return child to guardian
    }
}
