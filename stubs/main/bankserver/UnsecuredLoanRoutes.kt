// Stand-in for the bank's back end (not to be had here): the routes of the unsecured loan application.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Locale

/**
 * GET ucl/accommodations (session) -> 200 {accommodations: [{id, displayText}]}: the kinds of accommodation an
 *                                     applicant can add as a further accommodation (the data's
 *                                     `ucl.accommodationTypes`)
 * GET ucl/other-loans (session)    -> 200 {types: [{type, displayName, loanAmountBoundaries: {min: {amount}, max: {amount}}}],
 *                                     lenders: [{lenderName, banks: [{bankId, displayName}]}], suretyLoanCreditor}: the
 *                                     kinds of loan or credit an applicant can add (the data's `ucl.otherLoanTypes`),
 *                                     the lenders (`ucl.lenders`) and the number to call about a surety
 * GET ucl/intro (session)          -> 200 {hasOpenApplication, restrictedEmployee, askNinNumber}: whether the customer
 *                                     has an application not yet decided or an offer not yet answered
 *                                     (`ucl.applications`, status OPEN or APPROVED), is an
 *                                     employee who may not apply here (`ucl.restrictedEmployee`), and is asked for a
 *                                     national identity number (`ucl.askNinNumber`)
 * GET ucl/loan-terms (session)     -> 200 {minAmount, maxAmount, maxYears}: what the bank lends (`ucl.loanTerms`)
 * GET ucl/calculation?loanAmount=&repaymentYears= (session) -> 200 {loanAmount, repaymentTime, numberOfPayments,
 *                                     monthlyAmount(Min/Max), amortisationAmount, interestCost, interestRate,
 *                                     effectiveInterestRate, interestRateWeOfferMin/Max, administrationFeeMin/Max,
 *                                     notificationFeeMin/Max, totalCostOfInterestForEntireTenureMin/Max,
 *                                     totalCostOfEntireTenureMin/Max}: the bank's calculation example for the loan
 *                                     (see [calculation]); 400 AMOUNT_OUT_OF_RANGE / REPAYMENT_PERIOD_OUT_OF_RANGE
 *                                     outside `ucl.loanTerms`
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
 *                                     the bank's first decision: REJECTED (decided by the rules alone, and told in a
 *                                     message to the customer's message box, MessagingRoutes' `messaging`) when what is
 *                                     left of the applicant's monthly income after the home's cost and the loan's
 *                                     monthly repayment is below `ucl.decision.minLeftToLive`, APPROVED (decided by
 *                                     the rules alone, with the bank's offer, see [offerDetails]) when it is at least
 *                                     `ucl.decision.minLeftToLiveForApproval` and the amount at most
 *                                     `ucl.decision.maxApprovedAmount`, else OPEN (left to the bank's officers);
 *                                     409 APPLICATION_OPEN while the customer has an application not yet decided or an
 *                                     offer not yet answered, 400 AMOUNT_OUT_OF_RANGE / REPAYMENT_PERIOD_OUT_OF_RANGE
 *                                     outside `ucl.loanTerms`; while open (OPEN, APPROVED or ACCEPTED) it is listed
 *                                     among the loan cases of LendingRoutes' `loans/overview` (see [ongoingCases])
 * GET ucl/applications/latest (session) -> 200 {errandId, status, isAutoDecision, isUnion, responseTimeText,
 *                                     applicationDetail (the form as sent), offerDetails, validToDate (an approved
 *                                     application's offer and its last day), decisionMakerType (AUTOMATIC or MANUAL
 *                                     once decided)}: the customer's latest application;
 *                                     404 NO_APPLICATION when there is none; an offer not signed by its validToDate
 *                                     is kept as EXPIRED first (see [expireLapsed]; accept refuses it, 409 OFFER_EXPIRED)
 * GET ucl/applications/{errandId}/disbursement (session) -> 200 {partiallySigned, coAppHasInternetBankingContract,
 *                                     formattedESignExpiryDate, isTodayHolidayOrWeekend, showCarInsurance,
 *                                     loanPurposeCar, finalizedSigningSteps, notFinalizedSigningSteps: [{id, title,
 *                                     completed, ownStep, verified}]}: where the signing and payout of a taken offer
 *                                     stand (the steps of its agreement's order: signed by the customer, and not yet
 *                                     signed by all);
 *                                     a car insurance is offered for a car loan (the form's borrowPurpose CAR);
 *                                     404 NO_APPLICATION, 409 NOT_ACCEPTED for an offer not taken
 * DELETE ucl/applications/{errandId} (session) -> 200 {the application, status DELETED}: the customer's open
 *                                     application, or approved offer, deleted (the offer turned down);
 *                                     404 NO_APPLICATION, 409 NOT_OPEN once rejected, deleted or paid out
 * GET ucl/accounts (session)       -> 200 {accounts: [{id, name, fullyFormattedNumber, amount: {amount, formattedString,
 *                                     formattedStringWithSymbol}}]}: the accounts of the customer's private profile, to
 *                                     which a private loan may be paid out and from which it may be paid
 * POST ucl/applications/{errandId}/accept (session) {disbursementAccountId, debitAccountId, creditsToRedeem} -> 200
 *                                     {signingLink}: the approved offer taken (kept as ACCEPTED with the accounts)
 *                                     with its agreement to sign (an order of ESigningRoutes' `eSigning.orders`); once the
 *                                     customer has signed it the loan is paid out: the amount is booked on the
 *                                     disbursement account and the application kept as PAID_OUT (latest shows it,
 *                                     with both accounts); taken again before it is signed, the new accounts and
 *                                     agreement replace the earlier ones; 400 NOT_OWN_ACCOUNT for an account not of the
 *                                     customer's private profile, 404 NO_APPLICATION, 409 ALREADY_ACCEPTED for an offer
 *                                     taken and paid out already, 409 NOT_APPROVED for an application without an offer
 *                                     ; 400 REDEMPTION_DETAILS_MISSING for a credit to redeem without its loan number (or,
 *                                     its creditor not known to the bank, without the creditor); the credits are kept
 */
object UnsecuredLoanRoutes : Routes {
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
            "offerDetails" to application.objOrNull("offer"),
            "validToDate" to application.str("validToDate"),
            "disbursementAccount" to application.objOrNull("disbursementAccount"),
            "debitAccount" to application.objOrNull("debitAccount"),
            "decisionMakerType" to when {
                application.str("status") == "OPEN" -> null
                application.get("isAutoDecision")?.asBoolean == true -> "AUTOMATIC"
                else -> "MANUAL"
            },
        )
    }

    /** The statuses in which the customer's case is still open: not yet decided, or an offer not yet answered or signed. */
    private val OPEN_CASES = setOf("OPEN", "APPROVED", "ACCEPTED")

    /** The accounts of the customer's private profile(s): a private loan is paid out to and paid from one of them. */
    private fun privateAccounts(session: Session): List<JsonObject> =
        session.customer.objects("profiles").filter { it.str("type") == "PRIVATE" }.flatMap { it.objects("accounts") }

    /** An account of the customer's as the loan's pages show it (UCLAccount). */
    private fun account(account: JsonObject): JsonObject {
        val balance = account.num("balance")?.toDouble() ?: 0.0
        val formatted = NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE")).apply {
            minimumFractionDigits = 2; maximumFractionDigits = 2
        }.format(balance).replace('\u00A0', ' ')
        return obj(
            "id" to account.str("id"),
            "name" to account.str("name"),
            "fullyFormattedNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
            "amount" to obj("amount" to balance, "formattedString" to formatted, "formattedStringWithSymbol" to "$formatted kr"),
        )
    }

    /**
     * Pays out the customer's taken offers whose agreement the customer has signed: the amount is booked on the
     * disbursement account and the application kept as PAID_OUT.
     */
    private fun payOutSigned(state: BankState, session: Session) {
        val orders = state.data.objOrNull("eSigning")?.objects("orders").orEmpty()
        state.data.objOrNull("ucl")?.objects("applications").orEmpty()
            .filter { it.str("status") == "ACCEPTED" && it.str("customerId") == session.customer.str("personalNumber") }
            .filter { application ->
                orders.firstOrNull { it.str("id") == application.str("orderId") }?.objects("steps")
                    ?.all { step -> step.getAsJsonArray("signedBy")?.any { it.asString == session.personalNumber } == true } == true
            }
            .forEach { application ->
                val to = state.account(session.customer, application.str("disbursementAccountId").orEmpty())
                if (to != null) state.book(to, (application.int("loanAmount") ?: 0).toBigDecimal(), "Utbetalning privatlån", LocalDate.now())
                application.addProperty("status", "PAID_OUT")
                application.addProperty("paidOutDate", LocalDate.now().toString())
            }
    }

    private fun kronor(amount: Double): String =
        NumberFormat.getIntegerInstance(Locale.forLanguageTag("sv-SE")).format(Math.round(amount)).replace('\u00A0', ' ')

    private fun rate(percent: Double): String = String.format(Locale.forLanguageTag("sv-SE"), "%.2f %%", percent)

    /**
     * The monthly payments of [amount] kr paid off straight-line (RAK) in [months] at [nominal] per cent a year: the
     * amortisation, the interest on what is left and the notification fee [monthlyFee].
     */
    private fun payments(amount: Int, months: Int, nominal: Double, monthlyFee: Int): List<Double> {
        val amortisation = amount.toDouble() / months
        return (0 until months).map { month -> amortisation + (amount - amortisation * month) * nominal / 100 / 12 + monthlyFee }
    }

    /** The effective rate in per cent: the yearly rate at which [payments] are worth the [amount] paid out less [adminFee]. */
    private fun effectiveRate(payments: List<Double>, amount: Int, adminFee: Int): Double {
        fun worth(yearly: Double) = payments.withIndex().sumOf { (i, p) -> p / Math.pow(1 + yearly, (i + 1) / 12.0) }
        var low = 0.0
        var high = 1.0
        repeat(60) { val mid = (low + high) / 2; if (worth(mid) > amount - adminFee) low = mid else high = mid }
        return low * 100
    }

    /**
     * The bank's calculation example (UCLCalculationSimulation) for [amount] kr over [years] years, paid as its offers
     * are (see [payments]): the first month's cost at the example rate (`ucl.offer`'s nominalRate) with its effective
     * rate, and for the rates the bank offers (`ucl.calculation`, minRate to maxRate) the first month's cost, the whole
     * loan's interest and fees (the administration fee included) and the total paid back.
     */
    private fun calculation(ucl: JsonObject, amount: Int, years: Int): JsonObject {
        val terms = ucl.objOrNull("offer") ?: obj()
        val rates = ucl.objOrNull("calculation") ?: obj()
        val nominal = terms.get("nominalRate")?.asDouble ?: 0.0
        val minRate = rates.get("minRate")?.asDouble ?: nominal
        val maxRate = rates.get("maxRate")?.asDouble ?: nominal
        val adminFee = terms.int("administrationFee") ?: 0
        val monthlyFee = terms.int("notificationFee") ?: 0
        val months = years * 12
        val example = payments(amount, months, nominal, monthlyFee)
        val lowest = payments(amount, months, minRate, monthlyFee)
        val highest = payments(amount, months, maxRate, monthlyFee)
        fun interestAndFees(payments: List<Double>) = payments.sum() - amount + adminFee
        return obj(
            "loanAmount" to kronor(amount.toDouble()),
            "repaymentTime" to years.toString(),
            "numberOfPayments" to months,
            "isCampaign" to false,
            "monthlyAmount" to kronor(example.first()),
            "monthlyAmountMin" to kronor(lowest.first()),
            "monthlyAmountMax" to kronor(highest.first()),
            "amortisationAmount" to kronor(amount.toDouble() / months),
            "interestCost" to kronor(amount * nominal / 100 / 12),
            "interestRate" to rate(nominal),
            "effectiveInterestRate" to rate(effectiveRate(example, amount, adminFee)),
            "interestRateWeOfferMin" to rate(minRate),
            "interestRateWeOfferMax" to rate(maxRate),
            "administrationFeeMin" to kronor(adminFee.toDouble()),
            "administrationFeeMax" to kronor(adminFee.toDouble()),
            "notificationFeeMin" to kronor(monthlyFee.toDouble()),
            "notificationFeeMax" to kronor(monthlyFee.toDouble()),
            "totalCostOfInterestForEntireTenureMin" to kronor(interestAndFees(lowest)),
            "totalCostOfInterestForEntireTenureMax" to kronor(interestAndFees(highest)),
            "totalCostOfEntireTenureMin" to kronor(amount + interestAndFees(lowest)),
            "totalCostOfEntireTenureMax" to kronor(amount + interestAndFees(highest)),
        )
    }

    /** The bank's refusal of a loan outside what it lends (`ucl.loanTerms`): 400 AMOUNT_OUT_OF_RANGE / REPAYMENT_PERIOD_OUT_OF_RANGE. */
    private fun checkLoan(terms: JsonObject, amount: Int?, years: Int?) {
        if (amount == null || amount < (terms.int("minAmount") ?: 0) || amount > (terms.int("maxAmount") ?: Int.MAX_VALUE)) {
            throw ApiError(400, "AMOUNT_OUT_OF_RANGE", "Beloppet ligger utanför vad banken lånar ut.", "loanAmount")
        }
        if (years == null || years < 1 || years > (terms.int("maxYears") ?: Int.MAX_VALUE)) {
            throw ApiError(400, "REPAYMENT_PERIOD_OUT_OF_RANGE", "Återbetalningstiden ligger utanför bankens villkor.", "repaymentYears")
        }
    }

    /**
     * The bank's offer on [amount] kr over [years] years on the terms `ucl.offer` (nominalRate in per cent a year,
     * administrationFee, notificationFee a month): paid off straight-line (RAK), the first month's interest, the first
     * month's cost (amortisation, interest and fee), the whole loan's costs (the payments and the administration fee),
     * and the effective rate, the yearly rate at which the payments are worth the amount paid out less the
     * administration fee.
     */
    private fun offerDetails(terms: JsonObject, amount: Int, years: Int): JsonObject {
        val nominal = terms.get("nominalRate")?.asDouble ?: 0.0
        val adminFee = terms.int("administrationFee") ?: 0
        val monthlyFee = terms.int("notificationFee") ?: 0
        val months = years * 12
        val amortisation = amount.toDouble() / months
        val payments = payments(amount, months, nominal, monthlyFee)
        return obj(
            "approvedLoanAmount" to kronor(amount.toDouble()),
            "appliedLoanAmount" to kronor(amount.toDouble()),
            "repaymentTimeInYears" to years,
            "applicableRate" to rate(nominal),
            "effectiveRate" to rate(effectiveRate(payments, amount, adminFee)),
            "sumLoanCostAndMonthlyPeriodicity" to kronor(payments.first()),
            "sumInterestCostAndMonthlyPeriodicity" to kronor(amount * nominal / 100 / 12),
            "sumAmortisationAndMonthlyPeriodicity" to kronor(amortisation),
            "amortisationTypeDetail" to terms.objOrNull("amortisationType"),
            "insuranceProduct" to terms.str("insuranceProduct"),
            "administrationFee" to kronor(adminFee.toDouble()),
            "notificationFee" to kronor(monthlyFee.toDouble()),
            "numberOfPaymentsForEntireTenure" to months,
            "totalCostOfInterestAndFeesForEntireTenure" to kronor(payments.sum() - amount + adminFee),
            "totalCostForEntireTenure" to kronor(payments.sum() + adminFee),
            "productDisplayName" to terms.str("productDisplayName"),
        )
    }

    /**
     * The loans held elsewhere that the application chose to redeem (its other loans with `doRedeem`), as the offer
     * lists them for the customer to give their payment details: a creditor is known to the bank unless its lender
     * in `ucl.lenders` says `knownCreditor` false, and then only its loan number is asked.
     */
    private fun creditsToRedeem(form: JsonObject, ucl: JsonObject): List<JsonObject> =
        form.objects("otherLoans").filter { it.bool("doRedeem") == true && it.bool("isInternal") != true }.map { loan ->
            val lender = ucl.objects("lenders").firstOrNull { it.str("lenderName") == loan.objOrNull("lender")?.str("lenderName") }
            val amount = loan.str("amount")?.toDoubleOrNull() ?: 0.0
            obj(
                "id" to loan.str("index"),
                "creditType" to obj("id" to loan.objOrNull("type")?.str("type"), "displayName" to loan.objOrNull("type")?.str("displayName")),
                "amount" to obj("amount" to amount, "formattedString" to kronor(amount)),
                "borrower" to loan.objOrNull("borrower")?.str("type"),
                "isKnownCreditor" to (lender?.bool("knownCreditor") ?: true),
                "creditorDisplayName" to loan.objOrNull("bank")?.str("displayName"),
            )
        }

    /**
     * The bank's rule on an offer's last day: an offer not answered, or taken and not yet signed, whose `validToDate`
     * has passed is kept as EXPIRED (it can no longer be taken, and no longer stops a new application).
     */
    /**
     * The rejection sent to the customer's message box too, as the rejection screen says it is: a thread from the bank
     * in the customer's messages (MessagingRoutes' `messaging`), unread.
     */
    private fun rejectionMessage(customer: JsonObject, id: String) {
        val messaging = customer.objOrNull("messaging") ?: obj("threads" to emptyList<JsonObject>()).also { customer.add("messaging", it) }
        messaging.array("threads").add(obj(
            "id" to "t-$id", "folder" to "INBOX", "subject" to "Beslut om privatlån",
            "messages" to listOf(obj(
                "id" to "m-$id", "from" to "Sparbanken", "fromCustomer" to false, "date" to MessagingRoutes.now(), "read" to false,
                "text" to "Vi har gått igenom din ansökan om privatlån (ärendenummer $id) och kan tyvärr inte bevilja lånet. " +
                    "Beslutet är fattat automatiskt utifrån uppgifterna i ansökan. Ring oss gärna så går vi igenom din ekonomi tillsammans.",
            )),
        ))
    }

    /**
     * The customer's applications still open (not yet decided, or an offer not yet answered or signed) as cases of the
     * loans overview (LendingRoutes' `loans/overview`): the product, the status (`ucl.caseStatuses`) and the amount applied for.
     */
    fun ongoingCases(state: BankState, session: Session): List<JsonObject> {
        payOutSigned(state, session)
        expireLapsed(state)
        val ucl = state.data.objOrNull("ucl")
        return ucl?.objects("applications").orEmpty()
            .filter { it.str("status") in OPEN_CASES && it.str("customerId") == session.customer.str("personalNumber") }
            .map { application ->
                val amount = application.int("loanAmount")?.toDouble() ?: 0.0
                val formatted = NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE")).apply {
                    minimumFractionDigits = 2; maximumFractionDigits = 2
                }.format(amount).replace('\u00A0', ' ')
                obj(
                    "productName" to ucl?.objOrNull("offer")?.str("productDisplayName"),
                    "status" to obj("displayName" to ucl?.objOrNull("caseStatuses")?.str(application.str("status")!!)),
                    "amount" to obj("amountValue" to amount, "formattedString" to "$formatted kr"),
                )
            }
    }

    private fun expireLapsed(state: BankState) {
        state.data.objOrNull("ucl")?.objects("applications").orEmpty()
            .filter { it.str("status") in setOf("APPROVED", "ACCEPTED") }
            .filter { application -> application.str("validToDate")?.let { LocalDate.parse(it).isBefore(LocalDate.now()) } == true }
            .forEach { it.addProperty("status", "EXPIRED") }
    }

    override fun register(router: Router) {
        router.get("ucl/accommodations") { req, state ->
            req.requireSession()
            ok(obj("accommodations" to state.data.objOrNull("ucl")?.objects("accommodationTypes").orEmpty()))
        }
        router.get("ucl/intro") { req, state ->
            val session = req.requireSession()
            expireLapsed(state)
            val ucl = state.data.objOrNull("ucl")
            ok(
                obj(
                    "hasOpenApplication" to ucl?.objects("applications").orEmpty()
                        .any { it.str("status") in OPEN_CASES && it.str("customerId") == session.customer.str("personalNumber") },
                    "restrictedEmployee" to (ucl?.bool("restrictedEmployee") ?: false),
                    "askNinNumber" to (ucl?.bool("askNinNumber") ?: false),
                )
            )
        }
        router.get("ucl/loan-terms") { req, state ->
            req.requireSession()
            ok(state.data.objOrNull("ucl")?.objOrNull("loanTerms") ?: obj())
        }
        router.get("ucl/calculation") { req, state ->
            req.requireSession()
            val ucl = state.data.objOrNull("ucl") ?: obj()
            val amount = req.query["loanAmount"]?.toIntOrNull()
            val years = req.query["repaymentYears"]?.toIntOrNull()
            checkLoan(ucl.objOrNull("loanTerms") ?: obj(), amount, years)
            ok(calculation(ucl, amount!!, years!!))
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
            expireLapsed(state)
            if (ucl.objects("applications").any { it.str("status") in OPEN_CASES && it.str("customerId") == session.customer.str("personalNumber") }) {
                throw ApiError(409, "APPLICATION_OPEN", "Du har redan en ansökan som inte är besvarad.")
            }
            checkLoan(ucl.objOrNull("loanTerms") ?: obj(), req.body.int("loanAmount"), req.body.int("repaymentYears"))
            val amount = req.body.int("loanAmount")!!
            val years = req.body.int("repaymentYears")!!
            val id = "ucl-${ucl.objects("applications").size + 1}"
            // What is left each month: the income less the home's cost and the loan's repayment.
            val livingCost = req.body.objOrNull("mainResidence")?.str("livingCost")?.toIntOrNull() ?: 0
            val leftToLive = (req.body.int("income") ?: 0) - livingCost - amount / (years * 12)
            val decision = ucl.objOrNull("decision") ?: obj()
            val status = when {
                leftToLive < (decision.int("minLeftToLive") ?: 0) -> "REJECTED"
                leftToLive >= (decision.int("minLeftToLiveForApproval") ?: Int.MAX_VALUE) &&
                    amount <= (decision.int("maxApprovedAmount") ?: 0) -> "APPROVED"
                else -> "OPEN"
            }
            val application = obj(
                "id" to id,
                "status" to status,
                "isAutoDecision" to (status != "OPEN"),
                "customerId" to session.customer.str("personalNumber"),
                "loanAmount" to amount,
                "repaymentYears" to years,
                "form" to req.body,
            )
            if (status == "APPROVED") {
                application.add("offer", offerDetails(ucl.objOrNull("offer") ?: obj(), amount, years).apply {
                    val credits = creditsToRedeem(req.body, ucl)
                    val redeemsAtBank = req.body.objects("existingCredits").any { it.bool("doRedeem") == true }
                    addProperty("redemptionOfExternalCredits", if (credits.isEmpty() && !redeemsAtBank) "NO_BANK" else "BANK")
                    add("creditsToRedeem", tree(credits))
                })
                application.addProperty("validToDate", LocalDate.now().plusDays((decision.int("offerValidDays") ?: 30).toLong()).toString())
            }
            ucl.array("applications").add(application)
            if (status == "REJECTED") rejectionMessage(session.customer, id)
            created(obj("applicationId" to id, "status" to status))
        }
        router.get("ucl/applications/latest") { req, state ->
            val session = req.requireSession()
            payOutSigned(state, session)
            expireLapsed(state)
            val ucl = state.data.objOrNull("ucl")
            val application = ucl?.objects("applications").orEmpty()
                .lastOrNull { it.str("customerId") == session.customer.str("personalNumber") }
                ?: throw ApiError(404, "NO_APPLICATION", "Du har ingen ansökan om lån.")
            ok(offer(application, ucl))
        }
        router.get("ucl/accounts") { req, _ ->
            val session = req.requireSession()
            ok(obj("accounts" to privateAccounts(session).map(::account)))
        }
        router.post("ucl/applications/{errandId}/accept") { req, state ->
            val session = req.requireSession()
            payOutSigned(state, session)
            expireLapsed(state)
            val application = state.data.objOrNull("ucl")?.objects("applications").orEmpty()
                .firstOrNull { it.str("id") == req.param("errandId") && it.str("customerId") == session.customer.str("personalNumber") }
                ?: throw ApiError(404, "NO_APPLICATION", "Ansökan finns inte.")
            when (application.str("status")) {
                "APPROVED", "ACCEPTED" -> Unit
                "PAID_OUT" -> throw ApiError(409, "ALREADY_ACCEPTED", "Du har redan tackat ja till erbjudandet.")
                "EXPIRED" -> throw ApiError(409, "OFFER_EXPIRED", "Erbjudandet har gått ut.")
                else -> throw ApiError(409, "NOT_APPROVED", "Ansökan har inget erbjudande att tacka ja till.")
            }
            val accounts = privateAccounts(session)
            val disbursement = accounts.firstOrNull { it.str("id") == req.body.str("disbursementAccountId") }
                ?: throw ApiError(400, "NOT_OWN_ACCOUNT", "Lånet kan bara betalas ut till ett av dina konton.", "disbursementAccountId")
            val debit = accounts.firstOrNull { it.str("id") == req.body.str("debitAccountId") }
                ?: throw ApiError(400, "NOT_OWN_ACCOUNT", "Lånet kan bara betalas från ett av dina konton.", "debitAccountId")
            if (req.body.objects("creditsToRedeem").any { it.str("loanNumber").isNullOrBlank() ||
                    (it.bool("isKnownCreditor") != true && it.str("creditorDisplayName").isNullOrBlank()) }) {
                throw ApiError(400, "REDEMPTION_DETAILS_MISSING", "Fyll i uppgifterna om lånen som ska lösas.", "creditsToRedeem")
            }
            val orderId = "es-ucl-${application.str("id")}-${state.newId("order")}"
            state.data.objOrNull("eSigning") ?: state.data.add("eSigning", obj())
            state.data.objOrNull("eSigning")!!.array("orders").add(obj("id" to orderId, "steps" to listOf(obj(
                "id" to "$orderId-1", "title" to "Avtal om privatlån", "descriptionPrimary" to application.objOrNull("offer")?.str("approvedLoanAmount")?.let { "$it kr" },
                "isReadRequired" to false, "signatories" to listOf(session.personalNumber), "signedBy" to emptyList<Any>(),
                "requiresBankSignature" to false,
                "termsDocuments" to listOf(obj("documentId" to "$orderId-terms", "name" to "Allmänna villkor för privatlån")),
                "signingCases" to listOf(obj("termsDocument" to obj("documentId" to "$orderId-act", "name" to "Skuldebrev privatlån"))),
                "attachments" to emptyList<Any>()
            ))))
            application.addProperty("status", "ACCEPTED")
            application.addProperty("disbursementAccountId", disbursement.str("id"))
            application.addProperty("debitAccountId", debit.str("id"))
            application.add("disbursementAccount", account(disbursement))
            application.add("debitAccount", account(debit))
            application.add("creditsToRedeem", req.body.get("creditsToRedeem") ?: JsonArray())
            application.addProperty("orderId", orderId)
            ok(obj("signingLink" to obj("href" to "v5/signing/edocument/registered?orderId=$orderId", "method" to "GET")))
        }
        router.get("ucl/applications/{errandId}/disbursement") { req, state ->
            val session = req.requireSession()
            payOutSigned(state, session)
            val application = state.data.objOrNull("ucl")?.objects("applications").orEmpty()
                .firstOrNull { it.str("id") == req.param("errandId") && it.str("customerId") == session.customer.str("personalNumber") }
                ?: throw ApiError(404, "NO_APPLICATION", "Ansökan finns inte.")
            if (application.str("status") !in setOf("ACCEPTED", "PAID_OUT")) {
                throw ApiError(409, "NOT_ACCEPTED", "Du har inte tackat ja till erbjudandet.")
            }
            val steps = state.data.objOrNull("eSigning")?.objects("orders").orEmpty()
                .firstOrNull { it.str("id") == application.str("orderId") }?.objects("steps").orEmpty()
            fun signedBy(step: JsonObject, personalNumber: String) = step.getAsJsonArray("signedBy")?.any { it.asString == personalNumber } == true
            fun completed(step: JsonObject) = step.getAsJsonArray("signatories")?.all { signedBy(step, it.asString) } == true
            fun signingStep(step: JsonObject) = obj(
                "id" to step.str("id"), "title" to step.str("title"),
                "completed" to completed(step),
                "ownStep" to (step.getAsJsonArray("signatories")?.any { it.asString == session.personalNumber } == true),
                "verified" to signedBy(step, session.personalNumber),
                "termsDocuments" to step.get("termsDocuments"), "signingCases" to step.get("signingCases"),
            )
            val purposeCar = application.objOrNull("form")?.objOrNull("borrowPurpose")?.str("id") == "CAR"
            ok(
                obj(
                    "partiallySigned" to steps.any { !completed(it) },
                    "coAppHasInternetBankingContract" to false,
                    "formattedESignExpiryDate" to application.str("validToDate"),
                    "isTodayHolidayOrWeekend" to (LocalDate.now().dayOfWeek.value >= 6),
                    "showCarInsurance" to purposeCar,
                    "loanPurposeCar" to purposeCar,
                    "finalizedSigningSteps" to steps.filter { signedBy(it, session.personalNumber) }.map(::signingStep),
                    "notFinalizedSigningSteps" to steps.filterNot(::completed).map(::signingStep),
                )
            )
        }
        router.delete("ucl/applications/{errandId}") { req, state ->
            val session = req.requireSession()
            val ucl = state.data.objOrNull("ucl")
            val application = ucl?.objects("applications").orEmpty()
                .firstOrNull { it.str("id") == req.param("errandId") && it.str("customerId") == session.customer.str("personalNumber") }
                ?: throw ApiError(404, "NO_APPLICATION", "Ansökan finns inte.")
            if (application.str("status") !in OPEN_CASES) {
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
