// Stand-in for the bank's back end (not to be had here): the routes of part P09, the unsecured loan application.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * GET ucl/accommodations (session) -> 200 {accommodations: [{id, displayText}]}: the kinds of accommodation an
 *                                     applicant can add as a further accommodation (the data's
 *                                     `ucl.accommodationTypes`)
 * GET ucl/other-loans (session)    -> 200 {types: [{type, displayName, loanAmountBoundaries: {min: {amount}, max: {amount}}}],
 *                                     lenders: [{lenderName, banks: [{bankId, displayName}]}], suretyLoanCreditor}: the
 *                                     kinds of loan or credit an applicant can add (the data's `ucl.otherLoanTypes`),
 *                                     the lenders (`ucl.lenders`) and the number to call about a surety
 * GET ucl/intro (session)          -> 200 {hasOpenApplication, restrictedEmployee, askNinNumber}: whether the customer
 *                                     has an application not yet decided (`ucl.applications`, status OPEN), is an
 *                                     employee who may not apply here (`ucl.restrictedEmployee`), and is asked for a
 *                                     national identity number (`ucl.askNinNumber`)
 * GET ucl/loan-terms (session)     -> 200 {minAmount, maxAmount, maxYears}: what the bank lends (`ucl.loanTerms`)
 * GET ucl/about-you (session)      -> 200 {employmentTypes: [{id, displayText}], maritalStatuses: [{id, displayText}],
 *                                     phoneNumber}: what the about-you step offers (`ucl.employmentTypes`,
 *                                     `ucl.maritalStatuses`) and the bank's number to call (`ucl.phoneNumber`)
 * GET ucl/redeem (session)         -> 200 {bankIds, credits: [{productCategory, fullyFormattedNumber,
 *                                     currentCreditAmount: {amount}, interestRate}]}: the savings banks whose loans the
 *                                     new loan does not redeem (`ucl.savingsBankIds`) and the customer's credits at the
 *                                     bank that it may redeem (`ucl.existingCredits`)
 * GET ucl/documents (session)      -> 200 {type: link}: the loan's insurance documents (`ucl.documents`; none in the data:
 *                                     the bank server serves no files)
 * GET ucl/application-terms (session) -> 200 {paragraphs}: the terms an applicant accepts to send an application
 *                                     (`ucl.applicationTerms`)
 * POST ucl/applications (session)  {the application form: loanAmount, repaymentYears, ...} -> 201 {applicationId,
 *                                     status}: the application is kept in `ucl.applications` (its form as sent) with
 *                                     the bank's first decision: REJECTED (decided by the rules alone) when what is
 *                                     left of the applicant's monthly income after the home's cost and the loan's
 *                                     monthly repayment is below `ucl.decision.minLeftToLive`, else OPEN (left to
 *                                     the bank's officers); 409 APPLICATION_OPEN while the customer has an application
 *                                     not yet decided, 400 AMOUNT_OUT_OF_RANGE / REPAYMENT_PERIOD_OUT_OF_RANGE outside
 *                                     `ucl.loanTerms`
 * GET ucl/applications/latest (session) -> 200 {errandId, status, isAutoDecision, isUnion, responseTimeText,
 *                                     applicationDetail (the form as sent)}: the customer's latest application;
 *                                     404 NO_APPLICATION when there is none
 * DELETE ucl/applications/{errandId} (session) -> 200 {the application, status DELETED}: the customer's open
 *                                     application deleted; 404 NO_APPLICATION, 409 NOT_OPEN once decided
 */
object P09Routes : Routes {
    /** An application as the app reads the bank's decision on it (UCLOffer). */
    private fun offer(application: JsonObject, ucl: JsonObject?): JsonObject {
        val form = application.objOrNull("form")
        return obj(
            "errandId" to application.str("id"),
            "status" to application.str("status"),
            "isAutoDecision" to (application.get("isAutoDecision")?.asBoolean ?: false),
            "isUnion" to (form?.str("union") != null),
            "responseTimeText" to ucl?.objOrNull("decision")?.str("responseTimeText"),
            "applicationDetail" to form,
        )
    }

    override fun register(router: Router) {
        router.get("ucl/accommodations") { req, state ->
            req.requireSession()
            ok(obj("accommodations" to state.data.objOrNull("ucl")?.objects("accommodationTypes").orEmpty()))
        }
        router.get("ucl/intro") { req, state ->
            req.requireSession()
            val ucl = state.data.objOrNull("ucl")
            ok(
                obj(
                    "hasOpenApplication" to ucl?.objects("applications").orEmpty().any { it.str("status") == "OPEN" },
                    "restrictedEmployee" to (ucl?.bool("restrictedEmployee") ?: false),
                    "askNinNumber" to (ucl?.bool("askNinNumber") ?: false),
                )
            )
        }
        router.get("ucl/loan-terms") { req, state ->
            req.requireSession()
            ok(state.data.objOrNull("ucl")?.objOrNull("loanTerms") ?: obj())
        }
        router.get("ucl/about-you") { req, state ->
            req.requireSession()
            val ucl = state.data.objOrNull("ucl")
            ok(
                obj(
                    "employmentTypes" to ucl?.objects("employmentTypes").orEmpty(),
                    "maritalStatuses" to ucl?.objects("maritalStatuses").orEmpty(),
                    "phoneNumber" to ucl?.str("phoneNumber"),
                )
            )
        }
        router.get("ucl/redeem") { req, state ->
            req.requireSession()
            val ucl = state.data.objOrNull("ucl")
            ok(
                obj(
                    "bankIds" to (ucl?.get("savingsBankIds") ?: JsonArray()),
                    "credits" to ucl?.objects("existingCredits").orEmpty(),
                )
            )
        }
        router.get("ucl/application-terms") { req, state ->
            req.requireSession()
            ok(obj("paragraphs" to (state.data.objOrNull("ucl")?.get("applicationTerms") ?: JsonArray())))
        }
        router.post("ucl/applications") { req, state ->
            val session = req.requireSession()
            val ucl = state.data.objOrNull("ucl") ?: obj().also { state.data.add("ucl", it) }
            if (ucl.objects("applications").any { it.str("status") == "OPEN" }) {
                throw ApiError(409, "APPLICATION_OPEN", "Du har redan en ansökan som inte är besvarad.")
            }
            val terms = ucl.objOrNull("loanTerms") ?: obj()
            val amount = req.body.int("loanAmount")
            if (amount == null || amount < (terms.int("minAmount") ?: 0) || amount > (terms.int("maxAmount") ?: Int.MAX_VALUE)) {
                throw ApiError(400, "AMOUNT_OUT_OF_RANGE", "Beloppet ligger utanför vad banken lånar ut.", "loanAmount")
            }
            val years = req.body.int("repaymentYears")
            if (years == null || years < 1 || years > (terms.int("maxYears") ?: Int.MAX_VALUE)) {
                throw ApiError(400, "REPAYMENT_PERIOD_OUT_OF_RANGE", "Återbetalningstiden ligger utanför bankens villkor.", "repaymentYears")
            }
            val id = "ucl-${ucl.objects("applications").size + 1}"
            // What is left each month: the income less the home's cost and the loan's repayment.
            val livingCost = req.body.objOrNull("mainResidence")?.str("livingCost")?.toIntOrNull() ?: 0
            val leftToLive = (req.body.int("income") ?: 0) - livingCost - amount / (years * 12)
            val minLeftToLive = ucl.objOrNull("decision")?.int("minLeftToLive") ?: 0
            val status = if (leftToLive < minLeftToLive) "REJECTED" else "OPEN"
            ucl.array("applications").add(
                obj(
                    "id" to id,
                    "status" to status,
                    "isAutoDecision" to (status == "REJECTED"),
                    "customerId" to session.customer.str("id"),
                    "loanAmount" to amount,
                    "repaymentYears" to years,
                    "form" to req.body,
                )
            )
            created(obj("applicationId" to id, "status" to status))
        }
        router.get("ucl/applications/latest") { req, state ->
            val session = req.requireSession()
            val ucl = state.data.objOrNull("ucl")
            val application = ucl?.objects("applications").orEmpty()
                .lastOrNull { it.str("customerId") == session.customer.str("id") }
                ?: throw ApiError(404, "NO_APPLICATION", "Du har ingen ansökan om lån.")
            ok(offer(application, ucl))
        }
        router.delete("ucl/applications/{errandId}") { req, state ->
            val session = req.requireSession()
            val ucl = state.data.objOrNull("ucl")
            val application = ucl?.objects("applications").orEmpty()
                .firstOrNull { it.str("id") == req.param("errandId") && it.str("customerId") == session.customer.str("id") }
                ?: throw ApiError(404, "NO_APPLICATION", "Ansökan finns inte.")
            if (application.str("status") != "OPEN") {
                throw ApiError(409, "NOT_OPEN", "Banken har redan fattat beslut om ansökan.")
            }
            application.addProperty("status", "DELETED")
            ok(offer(application, ucl))
        }
        router.get("ucl/documents") { req, state ->
            req.requireSession()
            ok(state.data.objOrNull("ucl")?.objOrNull("documents") ?: obj())
        }
        router.get("ucl/other-loans") { req, state ->
            req.requireSession()
            val ucl = state.data.objOrNull("ucl")
            ok(
                obj(
                    "types" to ucl?.objects("otherLoanTypes").orEmpty(),
                    "lenders" to ucl?.objects("lenders").orEmpty(),
                    "suretyLoanCreditor" to ucl?.str("suretyPhone"),
                )
            )
        }
    }
}
