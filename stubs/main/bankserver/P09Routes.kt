// Stand-in for the bank's back end (not to be had here): the routes of part P09, the unsecured loan application.
package bankserver

import com.google.gson.JsonArray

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
 */
object P09Routes : Routes {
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
