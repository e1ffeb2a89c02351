// Stand-in for the bank's back end (not to be had here): the routes of mortgages.
package bankserver

import com.google.gson.JsonObject
import java.time.LocalDate

/**
 * GET loans/mortgage-offering -> 200 {details: {bulletOneText, bulletThreeText}}: the offering guide's figures for
 *                       the customer logged in: the most that may be borrowed of a home's value
 *                       (`mortgageOffering.maxLoanToValuePercent`) and the lowest listed rate of `mortgageOffering.listedRates`
 *                       (a rate may be null: not listed); 503 NO_OFFERING where the data has none
 *
 * Mortgage More, the application to borrow more on a home the customer has (the customer's `lending.mortgageMore`:
 * `collaterals` [{id, name, type, credits, coApplicant, mortgageMoreEligible}], `isEmployee`, and the application
 * the bank keeps, `application` {caseId, collateralId, loanAmount, isRealEstateTypeHouse, status}):
 * GET loans/mortgage-more/introduction -> 200 {customerInformation: {firstName, lastName, personalNumber}, isEmployee,
 *                       collateralDocumentLink, collateralDocumentTicket, creditIntermediationDocumentLink,
 *                       creditIntermediationDocumentTicket, personalProcessingLink, contactUsTitle}: the documents are the
 *                       data's `mortgageMore.documents`, each with a ticket of the session; the contact is the bank's name
 * GET loans/mortgage-more/collaterals -> 200 {collaterals, hasOngoingLoan}: the customer's homes (none for a customer
 *                       without a mortgage); a home with a submitted application on it has `ongoingLoanExists`, and
 *                       `hasOngoingLoan` says there is one
 * GET loans/mortgage-more/loan-settings -> 200 {limits: [{type, min, max}], contactPhoneNumber}: the least and most to
 *                       borrow on a home of each type (`mortgageMore.limits`), the loan advisers' phone number
 * GET loans/mortgage-more/application -> 200 the application kept ({} before one is begun); `prerequisiteError` where
 *                       a submitted application is still being handled: no new one is taken
 * PUT loans/mortgage-more/application/collateral {collateralId, loanAmount, isRealEstateTypeHouse} -> 200 the
 *                       application with the first step's answers kept (a case id given on the first): 400
 *                       NO_AMOUNT for no amount, NO_COLLATERAL for no home or one that is not the customer's, 409 ONGOING_LOAN for a home with an
 *                       application under way, 400 AMOUNT_OUTSIDE_LIMITS for an amount (whole kronor) outside the home
 *                       type's limits, 400 NO_REAL_ESTATE_TYPE for a real estate without house or holiday home chosen
 * GET loans/mortgage-more/base-info -> 200 {inputParams: {employment, maritalStatus}}: the answers offered
 *                       (`mortgageMore.inputParams`)
 * GET loans/mortgage-more/validation-ranges -> 200 {monthlyIncome: {min, max}} (`mortgageMore.validationRanges`)
 * GET loans/mortgage-more/application/applicants -> 200 {mainApplicant, coApplicant, nbrChildren, childSupport}: the
 *                       customer ({firstName, lastName, customerNumber}) and the chosen home's co-owner, each with the
 *                       answers kept ({maritalStatus, employment, monthlyIncome, phoneNumber}); 409 NO_APPLICATION before
 *                       the first step's answers are kept
 * PUT loans/mortgage-more/application/applicants {mainApplicant, coApplicant, nbrChildren, childSupport} -> 200 as GET,
 *                       the answers kept: 400 NO_MARITAL_STATUS, NO_EMPLOYMENT (one not offered), NO_INCOME,
 *                       INCOME_OUTSIDE_RANGE, NO_PHONE_NUMBER, PHONE_NUMBER (5-12 digits, a "+" or "00" prefix aside) for
 *                       an applicant's answer missing or wrong (the co-owner's where the home has one), 400 CHILD_SUPPORT
 *                       for child support that is not whole kronor
 * GET loans/mortgage-more/application/accommodations -> 200 {applicationCollateral, collaterals,
 *                       manuallyAddedApplicationCollaterals, primaryResidence}: the accommodation step's answers kept ({}
 *                       before they are); 409 NO_APPLICATION before the first step's answers are kept
 * PUT loans/mortgage-more/application/accommodations (as GET) -> 200 as GET, the answers kept: the home to borrow more
 *                       on (`applicationCollateral`, the application's home) with its type (one of `inputParams.accommodation`),
 *                       estimated market value (whole kronor, for a home that is owned) and running cost (whole kronor a
 *                       month): 400 NO_COLLATERAL for another home, NO_ACCOMMODATION_TYPE, NO_MARKET_VALUE, NO_RUNNING_COST
 *                       for one missing or wrong (a running cost also for a home added or the applicants' home, once its type is given), 400 LOAN_TO_VALUE where the home's loans (its credits) and the amount
 *                       applied for come to more than `mortgageOffering.maxLoanToValuePercent` of its market value,
 *                       400 NO_PRIMARY_RESIDENCE where no home is marked as the applicants' (`isPrimaryResidence`, or
 *                       `primaryResidence` given); a home's mortgages at other lenders (`loans` [{loanLender, bankId,
 *                       bankName, cost, isMainApplicantBorrower, isCoApplicantBorrower}]) count in the loan-to-value of
 *                       the home to borrow more on: 400 NO_MORTGAGE_LENDER (one not offered), NO_SAVINGS_BANK (a savings
 *                       bank not listed), NO_MORTGAGE_AMOUNT (the debt, whole kronor above 0), NO_BORROWER (where the home
 *                       has a co-owner and neither applicant has it)
 * GET loans/mortgage-more/application/credits -> 200 {credits}: the applicants' loans and credits at the bank other than
 *                       the homes' (the customer's `mortgageMore.otherCredits` [{productCategory, clearingNumber,
 *                       agreementId, amount}]); 409 NO_APPLICATION before the first step's answers are kept
 * GET loans/mortgage-more/application/other-loans -> 200 {carDetails, manuallyAddedLoans} as kept ({} before they are)
 * PUT loans/mortgage-more/application/other-loans {carDetails [{type, amount}], manuallyAddedLoans [{loanType,
 *                       loanLender, bankId, bankName, cost, borrower}]} -> 200 as sent, the answers kept: 409
 *                       NO_ACCOMMODATIONS before the homes are; 400 TOO_MANY_CARS (more than two), NO_CAR_TYPE, NO_LEASE_AMOUNT
 *                       (a leased car without its cost a month in whole kronor), NO_LOAN_TYPE (one not offered,
 *                       `inputParams.existingLoanTypes`), NO_LENDER (but for a student loan or a surety), NO_LOAN_AMOUNT
 *                       (whole kronor, but for a surety), NO_BORROWER (where the home has a co-owner, but for a surety)
 * GET loans/mortgage-more/savings-banks -> 200 {savingsBanks: [{id, name}]} (`mortgageMore.banks`)
 * POST loans/mortgage-more/application/summary -> 200 the application put together from the answers kept, to check
 *                       before it is sent: {loanAmount, mainApplicant, coApplicant, nbrChildren, childSupport,
 *                       selectedAccommodation, otherAccommodations, carDetails, otherLoans, internalOtherCredits}, a home
 *                       as {name, accommodationType, estimatedMarketValue, cost, leaseholdFee, internalCredits, loans,
 *                       isPrimaryResidence}; 409 INCOMPLETE while a step's answers are not kept
 * GET loans/mortgage-more/application/terms -> 200 {shareInformationConsent} as kept
 * PUT loans/mortgage-more/application/share-information-consent {shareInformationConsent} -> 200 as GET, kept: 400
 *                       NO_CONSENT for none
 * POST loans/mortgage-more/application/submit {shareInformationConsent} -> 200 {applicationId}: the application is
 *                       taken for handling (`status` SUBMITTED, so no other is begun while it is); 409 INCOMPLETE as the
 *                       summary, 400 NO_CONSENT where the applicants have not chosen whether their information may be
 *                       shared. Sent, the case is numbered (`dnr`) and dated; with a co-owner of the home it waits for the
 *                       co-applicant's approval (AWAITING_SUBMIT_APPROVAL), else the bank decides at once: the
 *                       applicants' debts after the loan against their yearly income (`mortgageMore.decision`): granted
 *                       (POSITIVE, an offer until `offerValidDays` on), to an adviser (MAYBE, an answer within
 *                       `decisionWithin`) or refused (NEGATIVE)
 *
 * The follow-up of a case sent (the customer's own, or one made with them as the home's co-owner; 404 NO_SUCH_CASE for
 * any other):
 * GET loans/mortgage-more/cases/{caseId}/offer -> 200 {caseId, dnr, offerStatus, applicantStatus, externallyCreated,
 *                       deleteLink, nextLink, decisionWithin, automaticDecision, rejectionDate, applicationDate,
 *                       offerDetails: {expiryDate, link}, applicant: {firstName} (the other applicant), propertyName,
 *                       consentToContactBroker, application (as the summary)}: the applicant's status is
 *                       PENDING_APPLICATION_RESPONSE until they approve, APPLICATION_APPROVED after, PENDING_OFFER_ACCEPTANCE
 *                       for an offer, APPLICATION_AGED for an offer past its last day or an application not approved by
 *                       both within 30 days (then its reminder to remove, `deleteLink`, and the case to close, `nextLink`)
 * POST loans/mortgage-more/cases/{caseId}/approval -> 200 the case approved by the applicant asking (decided once both
 *                       have): 409 NOT_TO_APPROVE where it does not wait for their approval
 * DELETE loans/mortgage-more/cases/{caseId} -> 200 the case withdrawn (by the applicant who sent it while it waits for
 *                       approval or an adviser; refused by the co-applicant while it waits for approval): 409 NOT_WITHDRAWABLE
 * DELETE loans/mortgage-more/cases/{id}/reminder (link LendingMortgageMoreDeleteReminderOfferAged) -> 200, the aged case's
 *                       reminder removed; PUT loans/mortgage-more/cases/{id}/aged (link
 *                       LendingMortgageMoreUpdateCustomerCaseOfferAged) -> 200, the aged case closed: 409 NOT_AGED for a
 *                       case that has not aged. A case withdrawn or closed is kept among `closedCases`; a new application
 *                       may then be made.
 */
object MortgageRoutes : Routes {
    override fun register(router: Router) {
        router.get("loans/mortgage-offering") { req, state ->
            req.requireSession()
            val offering = state.data.objOrNull("mortgageOffering")
                ?: throw ApiError(503, "NO_OFFERING", "Bolånen kan inte visas just nu.")
            val lowest = offering.array("listedRates").mapNotNull { it.takeUnless { r -> r.isJsonNull }?.asString?.toBigDecimal() }.minOrNull()
            ok(
                obj(
                    "details" to obj(
                        "bulletOneText" to "${offering.get("maxLoanToValuePercent").asInt} %",
                        "bulletThreeText" to lowest?.let { "${it.toPlainString().replace('.', ',')} %" },
                    )
                )
            )
        }
        router.get("loans/mortgage-more/introduction") { req, state ->
            val session = req.requireSession()
            val customer = session.customer
            val documents = state.data.objOrNull("mortgageMore")?.objOrNull("documents") ?: obj()
            val name = customer.str("name").orEmpty().split(" ", limit = 2)
            ok(
                obj(
                    "customerInformation" to obj(
                        "firstName" to name.first(),
                        "lastName" to name.getOrNull(1),
                        "personalNumber" to customer.str("personalNumber"),
                    ),
                    "isEmployee" to (mortgageMore(customer).bool("isEmployee") == true),
                    "collateralDocumentLink" to documents.str("collateral")?.let { obj("href" to it) },
                    "collateralDocumentTicket" to "ticket-${session.token}",
                    "creditIntermediationDocumentLink" to documents.str("creditIntermediation")?.let { obj("href" to it) },
                    "creditIntermediationDocumentTicket" to "ticket-${session.token}",
                    "personalProcessingLink" to documents.str("personalProcessing"),
                    "contactUsTitle" to (state.data.objOrNull("mortgageMore")?.objOrNull("banks")?.str(customer.str("bank").orEmpty()) ?: "din bank"),
                )
            )
        }
        router.get("loans/mortgage-more/collaterals") { req, _ ->
            val more = mortgageMore(req.requireSession().customer)
            val ongoing = submitted(more)?.str("collateralId")
            val collaterals = more.objects("collaterals").map { c ->
                c.deepCopy().apply { addProperty("ongoingLoanExists", c.str("id") == ongoing) }
            }
            ok(obj("collaterals" to collaterals, "hasOngoingLoan" to (ongoing != null)))
        }
        router.get("loans/mortgage-more/loan-settings") { req, state ->
            req.requireSession()
            val settings = state.data.objOrNull("mortgageMore")
            ok(obj("limits" to (settings?.array("limits") ?: com.google.gson.JsonArray()), "contactPhoneNumber" to settings?.str("contactPhoneNumber")))
        }
        router.get("loans/mortgage-more/application") { req, _ ->
            val more = mortgageMore(req.requireSession().customer)
            val application = more.objOrNull("application")?.deepCopy() ?: obj()
            if (submitted(more) != null) {
                application.addProperty("prerequisiteError", "Du har redan en ansökan som handläggs. Du kan ansöka igen när den är klar.")
            }
            ok(application)
        }
        router.put("loans/mortgage-more/application/collateral") { req, state ->
            val customer = req.requireSession().customer
            val more = mortgageMore(customer)
            if (submitted(more) != null) throw ApiError(409, "ONGOING_APPLICATION", "Du har redan en ansökan som handläggs.")
            if (req.body.str("loanAmount").isNullOrBlank()) throw ApiError(400, "NO_AMOUNT", "Ange hur mycket du vill låna.", "loanAmount")
            val collateralId = req.body.str("collateralId")
            val collateral = more.objects("collaterals").firstOrNull { it.str("id") == collateralId && it.bool("mortgageMoreEligible") != false }
                ?: throw ApiError(400, "NO_COLLATERAL", "Välj den bostad du vill låna mer på.", "collateralId")
            val type = collateral.str("type")
            val limits = state.data.objOrNull("mortgageMore")?.objects("limits")?.firstOrNull { it.str("type") == type }
                ?: throw ApiError(400, "NO_COLLATERAL", "Det går inte att låna mer på den här bostaden i appen.", "collateralId")
            val amount = req.body.str("loanAmount")?.filter { !it.isWhitespace() }?.toLongOrNull()
            val min = limits.num("min")!!.toLong()
            val max = limits.num("max")!!.toLong()
            if (amount == null || amount < min || amount > max) {
                throw ApiError(400, "AMOUNT_OUTSIDE_LIMITS", "Beloppet ska vara mellan ${kronor(min)} och ${kronor(max)} kr.", "loanAmount")
            }
            val isHouse = req.body.bool("isRealEstateTypeHouse")
            if (type == "REAL_ESTATE" && isHouse == null) {
                throw ApiError(400, "NO_REAL_ESTATE_TYPE", "Välj om fastigheten är en villa eller ett fritidshus.", "isRealEstateTypeHouse")
            }
            val application = more.objOrNull("application") ?: obj("caseId" to state.newId("mortgage-more"), "status" to "DRAFT").also {
                more.add("application", it)
            }
            application.addProperty("collateralId", collateralId)
            application.addProperty("loanAmount", amount)
            if (isHouse != null) application.addProperty("isRealEstateTypeHouse", isHouse) else application.remove("isRealEstateTypeHouse")
            ok(application)
        }
        applicantRoutes(router)
        accommodationRoutes(router)
        otherLoanRoutes(router)
        submitRoutes(router)
    }

    private fun otherLoanRoutes(router: Router) {
        router.get("loans/mortgage-more/application/credits") { req, _ ->
            val more = mortgageMore(req.requireSession().customer)
            draft(more)
            ok(obj("credits" to more.array("otherCredits")))
        }
        router.get("loans/mortgage-more/application/other-loans") { req, _ ->
            ok(draft(mortgageMore(req.requireSession().customer)).objOrNull("otherLoans")?.deepCopy() ?: obj())
        }
        router.put("loans/mortgage-more/application/other-loans") { req, state ->
            val more = mortgageMore(req.requireSession().customer)
            val application = draft(more)
            if (!application.has("accommodations")) throw ApiError(409, "NO_ACCOMMODATIONS", "Fyll först i uppgifterna om bostäderna.")
            val cars = req.body.objects("carDetails")
            if (cars.size > 2) throw ApiError(400, "TOO_MANY_CARS", "Ange högst två bilar.", "carDetails")
            cars.forEach { car ->
                when (car.str("type")) {
                    "OWNED" -> Unit
                    "LEASED" -> if (wholeKronor(car.str("amount")) == null) {
                        throw ApiError(400, "NO_LEASE_AMOUNT", "Ange leasingkostnaden per månad i hela kronor.", "carDetails")
                    }
                    else -> throw ApiError(400, "NO_CAR_TYPE", "Ange om bilen är ägd eller leasad.", "carDetails")
                }
            }
            val offered = state.data.objOrNull("mortgageMore")?.objOrNull("inputParams")?.array("existingLoanTypes")
            val coOwned = coOwner(more, application) != null
            req.body.objects("manuallyAddedLoans").forEach { loan ->
                val type = loan.str("loanType")
                if (type == null || offered?.any { it.asString == type } != true) {
                    throw ApiError(400, "NO_LOAN_TYPE", "Välj typ av lån eller kredit.", "loanType")
                }
                if (type == "SURETY") return@forEach
                if (type != "STUDENT" && loan.str("loanLender") == null) throw ApiError(400, "NO_LENDER", "Välj långivare.", "loanLender")
                if (wholeKronor(loan.str("cost")) == null) throw ApiError(400, "NO_LOAN_AMOUNT", "Ange beloppet i hela kronor.", "cost")
                if (coOwned && loan.str("borrower") == null) throw ApiError(400, "NO_BORROWER", "Ange vem som har lånet.", "borrower")
            }
            val kept = obj("carDetails" to cars, "manuallyAddedLoans" to req.body.objects("manuallyAddedLoans"))
            application.add("otherLoans", kept)
            ok(kept.deepCopy())
        }
        router.get("loans/mortgage-more/savings-banks") { req, state ->
            req.requireSession()
            val banks = state.data.objOrNull("mortgageMore")?.objOrNull("banks")?.entrySet().orEmpty()
            ok(obj("savingsBanks" to banks.map { (id, name) -> obj("id" to id, "name" to name.asString) }))
        }
    }

    private fun submitRoutes(router: Router) {
        router.post("loans/mortgage-more/application/summary") { req, _ ->
            val customer = req.requireSession().customer
            ok(summary(customer, complete(mortgageMore(customer))))
        }
        router.get("loans/mortgage-more/application/terms") { req, _ ->
            val application = draft(mortgageMore(req.requireSession().customer))
            ok(obj("shareInformationConsent" to application.bool("shareInformationConsent")))
        }
        router.put("loans/mortgage-more/application/share-information-consent") { req, _ ->
            val application = draft(mortgageMore(req.requireSession().customer))
            val consent = req.body.bool("shareInformationConsent") ?: throw ApiError(400, "NO_CONSENT", CONSENT, "shareInformationConsent")
            application.addProperty("shareInformationConsent", consent)
            ok(obj("shareInformationConsent" to consent))
        }
        router.post("loans/mortgage-more/application/submit") { req, state ->
            val more = mortgageMore(req.requireSession().customer)
            if (submitted(more) != null) throw ApiError(409, "ONGOING_APPLICATION", "Du har redan en ansökan som handläggs.")
            val application = complete(more)
            val consent = req.body.bool("shareInformationConsent") ?: application.bool("shareInformationConsent")
                ?: throw ApiError(400, "NO_CONSENT", CONSENT, "shareInformationConsent")
            application.addProperty("shareInformationConsent", consent)
            application.addProperty("applicationId", state.newId("mortgage-more-application"))
            application.addProperty("status", "SUBMITTED")
            application.addProperty("applicationDate", LocalDate.now().toString())
            application.addProperty("dnr", "MM${application.str("applicationId")!!.filter { it.isDigit() }.padStart(6, '0')}")
            // With a co-owner of the home, the co-applicant approves the application before the bank decides.
            application.add("approvals", obj("main" to true, "co" to (coOwner(more, application) == null)))
            if (coOwner(more, application) == null) decide(state, more, application) else application.addProperty("offerStatus", "AWAITING_SUBMIT_APPROVAL")
            ok(obj("applicationId" to application.str("applicationId")))
        }
        caseRoutes(router)
    }

    /**
     * The follow-up of a case sent: the case ([Case]: its application, the customer who made it, whether the one asking
     * is the co-applicant) as the offer its pages show, the co-applicant's approval, the withdrawal, the removal of an
     * aged case's reminder and its closing.
     */
    private fun caseRoutes(router: Router) {
        router.link("LendingMortgageMoreDeleteReminderOfferAged", "DELETE", "loans/mortgage-more/cases/{id}/reminder")
        router.link("LendingMortgageMoreUpdateCustomerCaseOfferAged", "PUT", "loans/mortgage-more/cases/{id}/aged")
        router.get("loans/mortgage-more/cases/{caseId}/offer") { req, state ->
            ok(offer(state, case(state, req, req.params.getValue("caseId"))))
        }
        router.post("loans/mortgage-more/cases/{caseId}/approval") { req, state ->
            val case = case(state, req, req.params.getValue("caseId"))
            if (applicantStatus(case) != "PENDING_APPLICATION_RESPONSE") {
                throw ApiError(409, "NOT_TO_APPROVE", "Ansökan väntar inte på ditt godkännande.")
            }
            val approvals = case.application.objOrNull("approvals")!!
            approvals.addProperty(if (case.isCoApplicant) "co" else "main", true)
            if (approvals.bool("main") == true && approvals.bool("co") == true) decide(state, case.more, case.application)
            ok(offer(state, case))
        }
        router.delete("loans/mortgage-more/cases/{caseId}") { req, state ->
            val case = case(state, req, req.params.getValue("caseId"))
            if (case.application.str("status") != "SUBMITTED" || case.application.str("offerStatus") !in listOf("AWAITING_SUBMIT_APPROVAL", "MAYBE")) {
                throw ApiError(409, "NOT_WITHDRAWABLE", "Ansökan kan inte tas bort, den är redan avgjord.")
            }
            if (case.isCoApplicant && case.application.str("offerStatus") != "AWAITING_SUBMIT_APPROVAL") {
                throw ApiError(409, "NOT_WITHDRAWABLE", "Bara den som gjorde ansökan kan ta bort den.")
            }
            close(case, "WITHDRAWN")
            ok(offer(state, case))
        }
        router.delete("loans/mortgage-more/cases/{id}/reminder") { req, state ->
            val case = case(state, req, req.params.getValue("id"))
            if (applicantStatus(case) != "APPLICATION_AGED") throw ApiError(409, "NOT_AGED", "Ärendet har inte gått ut.")
            case.application.addProperty("reminderRemoved", true)
            ok(obj())
        }
        router.put("loans/mortgage-more/cases/{id}/aged") { req, state ->
            val case = case(state, req, req.params.getValue("id"))
            if (applicantStatus(case) != "APPLICATION_AGED") throw ApiError(409, "NOT_AGED", "Ärendet har inte gått ut.")
            if (case.application.str("status") == "SUBMITTED") close(case, "AGED")
            ok(obj())
        }
    }

    /** A case: its [application], kept by the customer who made it (whose Mortgage More data is [more]). */
    private class Case(val more: JsonObject, val application: JsonObject, val isCoApplicant: Boolean)

    /**
     * The case [caseId] of the customer logged in: one they sent (or an adviser made for them), or one made with them as
     * the co-owner of the home; 404 NO_SUCH_CASE for any other.
     */
    private fun case(state: BankState, req: Request, caseId: String): Case {
        val customer = req.requireSession().customer
        val me = BankState.normalizePersonalNumber(customer.str("personalNumber").orEmpty())
        fun cases(more: JsonObject) = listOfNotNull(more.objOrNull("application")) + more.objects("closedCases")
        cases(mortgageMore(customer)).firstOrNull { it.str("caseId") == caseId && it.has("status") && it.str("status") != "DRAFT" }
            ?.let { return Case(mortgageMore(customer), it, false) }
        state.customers().filter { it !== customer }.forEach { other ->
            val more = other.objOrNull("lending")?.objOrNull("mortgageMore") ?: return@forEach
            cases(more).firstOrNull {
                it.str("caseId") == caseId && coOwner(more, it)?.str("customerNumber")?.let(BankState::normalizePersonalNumber) == me
            }?.let { return Case(more, it, true) }
        }
        throw ApiError(404, "NO_SUCH_CASE", "Ärendet finns inte.")
    }

    /** The case ends ([status] WITHDRAWN or AGED): kept among the closed ones, so that a new application may be made. */
    private fun close(case: Case, status: String) {
        case.application.addProperty("status", status)
        if (case.more.objOrNull("application") === case.application) {
            case.more.remove("application")
            (case.more.getAsJsonArray("closedCases") ?: com.google.gson.JsonArray().also { case.more.add("closedCases", it) }).add(case.application)
        }
    }

    /**
     * The bank decides on the application: the applicants' debts after the loan (the home's loans at the bank and at
     * other lenders, the amount applied for, the other loans added and the credits at the bank) against their yearly
     * income: up to `decision.maxDebtToIncome` times it the loan is granted (an offer that stands `offerValidDays`),
     * up to `manualDebtToIncome` an adviser decides (within `decisionWithin`), above it the application is refused.
     */
    private fun decide(state: BankState, more: JsonObject, application: JsonObject) {
        val rules = state.data.objOrNull("mortgageMore")?.objOrNull("decision") ?: obj()
        fun kronor(value: String?) = value?.filter { it.isDigit() }?.toLongOrNull() ?: 0L
        val homes = application.objOrNull("accommodations") ?: obj()
        val home = more.objects("collaterals").firstOrNull { it.str("id") == application.str("collateralId") }
        val debt = home?.objects("credits").orEmpty().sumOf { kronor(it.objOrNull("amount")?.str("value")) } +
            (application.num("loanAmount")?.toLong() ?: 0L) +
            (listOfNotNull(homes.objOrNull("applicationCollateral"), homes.objOrNull("primaryResidence")) + homes.objects("collaterals") +
                homes.objects("manuallyAddedApplicationCollaterals")).flatMap { it.objects("loans") }.sumOf { kronor(it.str("cost")) } +
            application.objOrNull("otherLoans")?.objects("manuallyAddedLoans").orEmpty()
                .filter { it.str("loanType") !in listOf("STUDENT", "SURETY") }.sumOf { kronor(it.str("cost")) } +
            more.objects("otherCredits").sumOf { kronor(it.objOrNull("amount")?.str("value")) }
        val income = 12 * listOfNotNull(application.objOrNull("mainApplicant"), application.objOrNull("coApplicant")).sumOf { kronor(it.str("monthlyIncome")) }
        val ratio = if (income > 0) debt.toBigDecimal().divide(income.toBigDecimal(), 2, java.math.RoundingMode.HALF_UP) else null
        val today = LocalDate.now()
        when {
            ratio != null && ratio <= (rules.num("maxDebtToIncome") ?: java.math.BigDecimal.ZERO) -> {
                application.addProperty("offerStatus", "POSITIVE")
                application.addProperty("automaticDecision", true)
                application.addProperty("expiryDate", today.plusDays(rules.num("offerValidDays")?.toLong() ?: 30L).toString())
            }
            ratio != null && ratio <= (rules.num("manualDebtToIncome") ?: java.math.BigDecimal.ZERO) -> {
                application.addProperty("offerStatus", "MAYBE")
                application.addProperty("decisionWithin", rules.str("decisionWithin"))
            }
            else -> {
                application.addProperty("offerStatus", "NEGATIVE")
                application.addProperty("automaticDecision", true)
                application.addProperty("rejectionDate", today.toString())
            }
        }
    }

    /**
     * Where the applicant asking stands in the case: yet to approve it, approved (while the other has not, the bank
     * handles it or refused it), to accept the offer made, or aged (an offer not accepted by its last day, an
     * application not approved by both within 30 days).
     */
    private fun applicantStatus(case: Case): String {
        val application = case.application
        val today = LocalDate.now()
        val approved = application.objOrNull("approvals")?.bool(if (case.isCoApplicant) "co" else "main") == true
        return when (application.str("offerStatus")) {
            "AWAITING_SUBMIT_APPROVAL" -> when {
                application.str("applicationDate")?.let { LocalDate.parse(it).plusDays(30) < today } == true -> "APPLICATION_AGED"
                approved -> "APPLICATION_APPROVED"
                else -> "PENDING_APPLICATION_RESPONSE"
            }
            "POSITIVE" -> if (application.str("expiryDate")?.let { LocalDate.parse(it) < today } == true) "APPLICATION_AGED" else "PENDING_OFFER_ACCEPTANCE"
            else -> "APPLICATION_APPROVED"
        }
    }

    /** The case as the follow-up's pages show it to the applicant asking. */
    private fun offer(state: BankState, case: Case): JsonObject {
        val application = case.application
        val owner = state.customers().first { it.objOrNull("lending")?.objOrNull("mortgageMore") === case.more }
        val summary = runCatching { summary(owner, application) }.getOrNull()
        val other = if (case.isCoApplicant) summary?.objOrNull("mainApplicant") else summary?.objOrNull("coApplicant")
        val status = applicantStatus(case)
        val id = application.str("caseId")
        val aged = status == "APPLICATION_AGED" && application.str("status") == "SUBMITTED"
        return obj(
            "caseId" to id, "dnr" to application.str("dnr"),
            "offerStatus" to application.str("offerStatus"), "applicantStatus" to status,
            "externallyCreated" to (application.bool("externallyCreated") == true),
            "deleteLink" to obj("method" to "DELETE", "href" to "loans/mortgage-more/cases/$id/reminder").takeIf { status == "APPLICATION_AGED" && application.bool("reminderRemoved") != true },
            "nextLink" to obj("method" to "PUT", "href" to "loans/mortgage-more/cases/$id/aged").takeIf { aged },
            "decisionWithin" to application.str("decisionWithin"), "automaticDecision" to application.bool("automaticDecision"),
            "rejectionDate" to application.str("rejectionDate"), "applicationDate" to application.str("applicationDate"),
            "offerDetails" to application.str("expiryDate")?.let {
                obj("expiryDate" to it, "link" to state.data.objOrNull("mortgageMore")?.objOrNull("decision")?.str("offerLink"))
            },
            "applicant" to other?.let { obj("firstName" to it.str("firstName")) },
            "propertyName" to case.more.objects("collaterals").firstOrNull { it.str("id") == application.str("collateralId") }?.str("name"),
            "consentToContactBroker" to application.bool("consentToContactBroker"),
            "application" to summary,
        )
    }

    private const val CONSENT = "Välj om vi får dela uppgifterna i ansökan."

    /** The application begun with each step's answers kept; one with a step left is refused. */
    private fun complete(more: JsonObject): JsonObject = draft(more).takeIf {
        it.has("mainApplicant") && it.has("accommodations") && it.has("otherLoans")
    } ?: throw ApiError(409, "INCOMPLETE", "Fyll i alla steg i ansökan innan du skickar den.")

    /** The application as the verification shows it, from the answers kept. */
    private fun summary(customer: JsonObject, application: JsonObject): JsonObject {
        val more = mortgageMore(customer)
        val applicants = applicants(customer, application)
        val homes = application.objOrNull("accommodations") ?: obj()
        val bankHome = more.objects("collaterals").firstOrNull { it.str("id") == application.str("collateralId") }
        fun home(h: JsonObject, credits: List<JsonObject> = emptyList()) = obj(
            "name" to h.str("name"), "accommodationType" to h.str("accommodationType"),
            "estimatedMarketValue" to h.str("estimatedMarketValue")?.toLongOrNull()?.let(::kronor),
            "cost" to h.str("runningCost")?.toLongOrNull()?.let(::kronor),
            "leaseholdFee" to h.str("leaseholdFee")?.toLongOrNull()?.let(::kronor),
            "internalCredits" to credits, "loans" to h.objects("loans"), "isPrimaryResidence" to (h.bool("isPrimaryResidence") == true),
        )
        val selected = homes.objOrNull("applicationCollateral")?.let { home(it.deepCopy().apply { addProperty("name", bankHome?.str("name")) }, bankHome?.objects("credits").orEmpty()) }
        val others = (homes.objects("collaterals") + homes.objects("manuallyAddedApplicationCollaterals") + listOfNotNull(homes.objOrNull("primaryResidence")))
            .filter { it.str("accommodationType") != null }.map { home(it) }
        val otherLoans = application.objOrNull("otherLoans") ?: obj()
        return obj(
            "loanAmount" to application.num("loanAmount")?.toLong(),
            "mainApplicant" to applicants.objOrNull("mainApplicant"), "coApplicant" to applicants.objOrNull("coApplicant"),
            "nbrChildren" to application.int("nbrChildren"), "childSupport" to application.str("childSupport"),
            "selectedAccommodation" to selected, "otherAccommodations" to others,
            "carDetails" to otherLoans.objects("carDetails"), "otherLoans" to otherLoans.objects("manuallyAddedLoans"),
            "internalOtherCredits" to more.array("otherCredits"),
        )
    }

    /** [text] as whole kronor (0 or more, separators aside); null where it is none. */
    private fun wholeKronor(text: String?): Long? = text?.filterNot { it.isWhitespace() }?.toLongOrNull()?.takeIf { it >= 0 }

    private fun accommodationRoutes(router: Router) {
        router.get("loans/mortgage-more/application/accommodations") { req, _ ->
            val application = draft(mortgageMore(req.requireSession().customer))
            ok(application.objOrNull("accommodations")?.deepCopy() ?: obj())
        }
        router.put("loans/mortgage-more/application/accommodations") { req, state ->
            val more = mortgageMore(req.requireSession().customer)
            val application = draft(more)
            val home = req.body.objOrNull("applicationCollateral")?.takeIf { it.str("existingCollateralId") == application.str("collateralId") }
                ?: throw ApiError(400, "NO_COLLATERAL", "Välj den bostad du vill låna mer på.", "applicationCollateral")
            val type = home.str("accommodationType")
            val offered = state.data.objOrNull("mortgageMore")?.objOrNull("inputParams")?.array("accommodation")
            if (type == null || offered?.any { it.asString == type } != true) {
                throw ApiError(400, "NO_ACCOMMODATION_TYPE", "Välj typ av bostad.", "accommodationType")
            }
            val owned = type in listOf("REAL_ESTATE", "CONDOMINIUM", "HOLIDAY_HOUSE")
            val value = home.str("estimatedMarketValue")?.toLongOrNull()?.takeIf { it > 0 }
            if (owned && value == null) {
                throw ApiError(400, "NO_MARKET_VALUE", "Ange bostadens uppskattade marknadsvärde i hela kronor.", "estimatedMarketValue")
            }
            if (home.str("runningCost")?.toLongOrNull()?.takeIf { it >= 0 } == null) {
                val what = if (type == "CONDOMINIUM") "månadsavgiften" else "driftkostnaden"
                throw ApiError(400, "NO_RUNNING_COST", "Ange $what per månad i hela kronor.", "runningCost")
            }
            val percent = state.data.objOrNull("mortgageOffering")?.num("maxLoanToValuePercent")?.toLong()
            val credits = more.objects("collaterals").firstOrNull { it.str("id") == application.str("collateralId") }
                ?.objects("credits").orEmpty().sumOf { it.objOrNull("amount")?.str("value")?.filter { c -> c.isDigit() }?.toLongOrNull() ?: 0L }
            val homes = listOf(home) + req.body.objects("collaterals") + req.body.objects("manuallyAddedApplicationCollaterals") +
                listOfNotNull(req.body.objOrNull("primaryResidence"))
            homes.forEach { mortgages(it, state.data.objOrNull("mortgageMore"), coOwner(more, application) != null) }
            val loans = credits + (application.num("loanAmount")?.toLong() ?: 0L) + home.objects("loans").sumOf { wholeKronor(it.str("cost")) ?: 0L }
            if (owned && value != null && percent != null && loans * 100 > value * percent) {
                throw ApiError(400, "LOAN_TO_VALUE", "Lånen på bostaden får vara högst $percent % av marknadsvärdet. Med ${kronor(loans)} kr i lån behöver bostaden vara värd minst ${kronor((loans * 100 + percent - 1) / percent)} kr.", "estimatedMarketValue")
            }
            val others = req.body.objects("collaterals") + req.body.objects("manuallyAddedApplicationCollaterals")
            (req.body.objects("manuallyAddedApplicationCollaterals") + listOfNotNull(req.body.objOrNull("primaryResidence"))).firstOrNull {
                it.str("accommodationType") != null && it.str("runningCost")?.toLongOrNull()?.takeIf { c -> c >= 0 } == null
            }?.let { throw ApiError(400, "NO_RUNNING_COST", "Ange boendekostnaden per månad för ${it.str("name") ?: "bostaden"} i hela kronor.", "runningCost") }
            if (home.bool("isPrimaryResidence") != true && others.none { it.bool("isPrimaryResidence") == true } && req.body.objOrNull("primaryResidence") == null) {
                throw ApiError(400, "NO_PRIMARY_RESIDENCE", "Ange vilken bostad som är er permanentbostad.", "primaryResidence")
            }
            application.add("accommodations", req.body.deepCopy())
            ok(req.body.deepCopy())
        }
    }

    /**
     * The mortgages added on [home] (at other lenders): each with its lender (a savings bank the bank lists), its debt in
     * whole kronor and, where the home has a co-owner ([coOwned]), who of the applicants has it.
     */
    private fun mortgages(home: JsonObject, settings: JsonObject?, coOwned: Boolean) = home.objects("loans").forEach { loan ->
        val lender = loan.str("loanLender")
        if (lender == null || settings?.objOrNull("inputParams")?.array("loanLender")?.any { it.asString == lender } != true) {
            throw ApiError(400, "NO_MORTGAGE_LENDER", "Välj långivare för bolånet.", "loanLender")
        }
        if (lender == "SAVINGS_BANK" && settings?.objOrNull("banks")?.has(loan.str("bankId").orEmpty()) != true) {
            throw ApiError(400, "NO_SAVINGS_BANK", "Välj sparbank för bolånet.", "bankId")
        }
        if (wholeKronor(loan.str("cost"))?.takeIf { it > 0 } == null) {
            throw ApiError(400, "NO_MORTGAGE_AMOUNT", "Ange bolånets skuld i hela kronor.", "cost")
        }
        if (coOwned && loan.bool("isMainApplicantBorrower") != true && loan.bool("isCoApplicantBorrower") != true) {
            throw ApiError(400, "NO_BORROWER", "Ange vem som har bolånet.", "borrower")
        }
    }

    private fun applicantRoutes(router: Router) {
        router.get("loans/mortgage-more/base-info") { req, state ->
            req.requireSession()
            ok(obj("inputParams" to state.data.objOrNull("mortgageMore")?.objOrNull("inputParams")))
        }
        router.get("loans/mortgage-more/validation-ranges") { req, state ->
            req.requireSession()
            ok(state.data.objOrNull("mortgageMore")?.objOrNull("validationRanges") ?: obj())
        }
        router.get("loans/mortgage-more/application/applicants") { req, _ ->
            val customer = req.requireSession().customer
            ok(applicants(customer, draft(mortgageMore(customer))))
        }
        router.put("loans/mortgage-more/application/applicants") { req, state ->
            val customer = req.requireSession().customer
            val more = mortgageMore(customer)
            val application = draft(more)
            val settings = state.data.objOrNull("mortgageMore")
            val main = answers(req.body.objOrNull("mainApplicant"), settings, "")
            val coApplicant = coOwner(more, application)?.let { answers(req.body.objOrNull("coApplicant"), settings, "Medsökande: ") }
            val childSupport = req.body.str("childSupport")?.takeIf { it.isNotBlank() }
            if (childSupport != null && childSupport.toLongOrNull()?.takeIf { it > 0 } == null) {
                throw ApiError(400, "CHILD_SUPPORT", "Ange underhållsbidraget i hela kronor.", "childSupport")
            }
            application.add("mainApplicant", main)
            if (coApplicant != null) application.add("coApplicant", coApplicant) else application.remove("coApplicant")
            req.body.int("nbrChildren")?.takeIf { it > 0 }?.let { application.addProperty("nbrChildren", it) } ?: application.remove("nbrChildren")
            if (childSupport != null) application.addProperty("childSupport", childSupport) else application.remove("childSupport")
            ok(applicants(customer, application))
        }
    }

    /** The application begun by the first step; none yet is refused. */
    private fun draft(more: JsonObject): JsonObject = more.objOrNull("application")?.takeIf { it.has("collateralId") }
        ?: throw ApiError(409, "NO_APPLICATION", "Välj först bostad och belopp.")

    /** The co-owner of the application's home, who applies too. */
    private fun coOwner(more: JsonObject, application: JsonObject): JsonObject? =
        more.objects("collaterals").firstOrNull { it.str("id") == application.str("collateralId") }?.objOrNull("coApplicant")

    /** The applicants (the customer and the home's co-owner) with the answers kept. */
    private fun applicants(customer: JsonObject, application: JsonObject): JsonObject {
        val name = customer.str("name").orEmpty().split(" ", limit = 2)
        val main = obj("firstName" to name.first(), "lastName" to name.getOrNull(1), "customerNumber" to customer.str("personalNumber"))
        application.objOrNull("mainApplicant")?.let { main.mergeFrom(it) }
        val coApplicant = coOwner(mortgageMore(customer), application)?.deepCopy()?.apply {
            application.objOrNull("coApplicant")?.let { mergeFrom(it) }
        }
        return obj(
            "mainApplicant" to main, "coApplicant" to coApplicant,
            "nbrChildren" to application.int("nbrChildren"), "childSupport" to application.str("childSupport"),
        )
    }

    /** An applicant's answers checked against what the bank offers and allows; [who] names a co-owner's refusal. */
    private fun answers(applicant: JsonObject?, settings: JsonObject?, who: String): JsonObject {
        val offered = settings?.objOrNull("inputParams")
        val maritalStatus = applicant?.str("maritalStatus")?.takeIf { s -> offered?.array("maritalStatus")?.any { it.asString == s } == true }
            ?: throw ApiError(400, "NO_MARITAL_STATUS", "${who}Välj civilstånd.", "maritalStatus")
        val employment = applicant.str("employment")?.takeIf { e -> offered?.array("employment")?.any { it.asString == e } == true }
            ?: throw ApiError(400, "NO_EMPLOYMENT", "${who}Välj sysselsättning.", "employment")
        val income = applicant.str("monthlyIncome")?.takeIf { it.isNotBlank() }
            ?: throw ApiError(400, "NO_INCOME", "${who}Ange månadsinkomsten före skatt.", "monthlyIncome")
        val range = settings?.objOrNull("validationRanges")?.objOrNull("monthlyIncome")
        val min = range?.num("min")?.toLong() ?: 0L
        val max = range?.num("max")?.toLong() ?: Long.MAX_VALUE
        if (income.toLongOrNull()?.takeIf { it in min..max } == null) {
            throw ApiError(400, "INCOME_OUTSIDE_RANGE", "${who}Månadsinkomsten ska vara mellan ${kronor(min)} och ${kronor(max)} kr.", "monthlyIncome")
        }
        val phone = applicant.str("phoneNumber")?.filterNot { it.isWhitespace() || it == '-' }.orEmpty()
        if (phone.isEmpty()) throw ApiError(400, "NO_PHONE_NUMBER", "${who}Ange ett telefonnummer.", "phoneNumber")
        val digits = phone.removePrefix("+").let { if (it == phone) phone.removePrefix("00") else it }
        if (!digits.all { it.isDigit() } || digits.length !in 5..12) {
            throw ApiError(400, "PHONE_NUMBER", "${who}Telefonnumret ska ha 5 till 12 siffror.", "phoneNumber")
        }
        return obj("maritalStatus" to maritalStatus, "employment" to employment, "monthlyIncome" to income, "phoneNumber" to phone)
    }

    /** The customer's Mortgage More data, made on first use. */
    private fun mortgageMore(customer: JsonObject): JsonObject {
        val lending = customer.objOrNull("lending") ?: obj().also { customer.add("lending", it) }
        return lending.objOrNull("mortgageMore") ?: obj().also { lending.add("mortgageMore", it) }
    }

    /**
     * The rows of the loans overview's open cases (`loans/overview`): the case the customer sent and one made with them as
     * the home's co-owner, while the bank handles them, with the case's id and the customer's role in it.
     */
    fun ongoingCases(state: BankState, session: Session): List<JsonObject> {
        val me = BankState.normalizePersonalNumber(session.customer.str("personalNumber").orEmpty())
        val own = listOfNotNull(submitted(mortgageMore(session.customer))?.let { it to "MAIN_APPLICANT" })
        val asCoOwner = state.customers().filter { it !== session.customer }.mapNotNull { other ->
            val more = other.objOrNull("lending")?.objOrNull("mortgageMore") ?: return@mapNotNull null
            submitted(more)?.takeIf { coOwner(more, it)?.str("customerNumber")?.let(BankState::normalizePersonalNumber) == me }
                ?.let { it to "CO_APPLICANT" }
        }
        return (own + asCoOwner).map { (case, role) ->
            val amount = case.num("loanAmount")?.toLong() ?: 0L
            obj(
                "id" to case.str("caseId"), "productName" to "Utökat bolån", "role" to role,
                "status" to obj("displayName" to CASE_STATUSES[case.str("offerStatus")]),
                "amount" to obj("amountValue" to amount.toDouble(), "formattedString" to "${kronor(amount)},00 kr"),
            )
        }
    }

    private val CASE_STATUSES = mapOf(
        "AWAITING_SUBMIT_APPROVAL" to "Väntar på godkännande", "MAYBE" to "Under handläggning",
        "POSITIVE" to "Beviljad", "NEGATIVE" to "Avslagen",
    )

    /** The application sent to the bank and still being handled, if any. */
    private fun submitted(more: JsonObject): JsonObject? = more.objOrNull("application")?.takeIf { it.str("status") == "SUBMITTED" }

    private fun kronor(amount: Long) = "%,d".format(java.util.Locale.ROOT, amount).replace(',', ' ')
}
