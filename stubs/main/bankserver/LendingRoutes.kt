// Stand-in for the bank's back end (not to be had here): the routes of lending.
package bankserver

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * GET loans/interest-rates -> 200 {listed: [{duration, rate}], listedSince, average: [{duration, rate}], averageMonth,
 *                             link}: the listed mortgage rates, and the average rates of the newest month of the
 *                             data's `loans.averageRates` (month -> rates); a rate may be null (not reported)
 * GET loans/new-loan -> 200 {loanAvailable, unprotected, increaseEligible, contactPhone, reapplyPhone, ...}: the new
 *                       loan page (`loans.newLoan`) for the customer logged in: no loan where the customer is under 18
 *                       or has a credit stop (`lending.creditStop`); a mortgage may be increased where the customer
 *                       has one (`lending.mortgages`). Links LendingCarLoanBaseInfo,
 *                       LendingMortgageLoanCommitmentBaseInfo and LendingMortgageMoreBaseInfo name it.
 * GET loans/leads/office?postcode= -> 200 {name}: the office that serves the postcode (`loans.leadOffices`, by its
 *                       first three digits); 404 NO_OFFICE where none does, 400 INVALID_POSTCODE unless five digits
 * POST loans/leads {topic, name, phone, email, address, postcode, city} -> 204: the lead is kept on the customer
 *                       (`lending.leads`, with the office); refused as the office look-up is, and 400 for a missing field
 * GET loans/overview -> 200 {collaterals: [{description, totalDebt: {amount}, hasRenewableLoans}], ongoingCases:
 *                       [{productName, status: {displayName}, amount: {amountValue, formattedString}, isTypeLanaUt,
 *                       isCorporateLoan}], isAuthorisedForCorporate, feedbackTag, documentsLink, lowerAmortisationLink}:
 *                       the loans of the customer logged in (`lending.collaterals`, `lending.ongoingCases`); a lower
 *                       amortisation is offered (`loans.lowerAmortisationPage`) where a collateral has debt; each
 *                       collateral lists its loans [{id, name, interestRate, debt: {amount}, isRenewable, message}];
 *                       carLoans [{id, name, debt: {amount}, account: {fullyFormattedNumber}}]: the customer's car
 *                       loans (`lending.carLoans`, kept by the partner: the account is the agreement, its number censored);
 *                       activeMortgageCommitments [{id}]: the customer's mortgage commitments still in force; a case
 *                       with an `applicationId` is a mortgage application whose paperwork is under way
 *                       (`lending.mortgageApplications`): its `documentsStep` and status are the application's step;
 *                       the customer's unsecured loan applications still open follow (UnsecuredLoanRoutes' `ucl.applications`),
 *                       then their Mortgage More cases under way, with the case's `id` and their `role` (MortgageRoutes')
 * GET loans/mortgage-applications/{id}/documents -> 200 {applicationId, step, signingMethod, homeLoan: {number}}: the
 *                       paperwork of a mortgage application of the customer logged in (step PREPARING, SIGN_DIGITAL,
 *                       SIGN_PHYSICAL, WAITING or DISBURSED; signed DIGITAL or PHYSICAL); 404 NO_SUCH_APPLICATION for
 *                       one that is not theirs
 * GET loans/mortgage-documents/sign?identifier= -> 200 text/html: the bank's signing page (opened in the browser, no
 *                       session) of the mortgage documents of the home loan numbered `identifier`, with its button
 * POST loans/mortgage-documents/sign?identifier= -> 200 text/html: the documents are signed: the application goes on to
 *                       WAITING; 404 NO_SUCH_APPLICATION for an unknown number, 409 NOT_TO_SIGN where the documents
 *                       are not waiting for a digital signature (not ready, on paper, or signed already)
 * GET loans/details/{id} -> 200 LoanDetailResponse {loan, debt, detail, invoice, lender}: a loan of the customer logged
 *                       in (`lending.loanDetails`, by the loan's id); 404 NO_SUCH_LOAN for a loan that is not theirs
 * POST loans/details/{id}/missed-payment -> 200 the loan's details without the missed payment: its amount is drawn from
 *                       the loan's payment account (`accountId`, a transaction "Lånebetalning <name>"); 409 NOT_PAYABLE
 *                       where there is no missed payment or the bank does not let it be paid in the app
 *                       (`isAllowedToPay`), 409 INSUFFICIENT_FUNDS where the account does not cover it; the
 *                       payment is listed first among the loan's payments made
 * GET loans/notified-payments -> 200 [{loanId, loanName, invoice: {dueDate, remark, totalAmount: {amount}, expenses}}]:
 *                       the next payment the bank has notified on each loan of the customer logged in (the `invoice` of
 *                       `lending.loanDetails`), by due date; none where no loan has one
 * GET loans/details/{id}/payments -> 200 [{dueDate, remark, totalAmount: {amount}, expenses}]: the payments made on a
 *                       loan of the customer logged in (`lending.loanPayments`, by the loan's id), newest first;
 *                       404 NO_SUCH_LOAN for a loan that is not theirs
 * POST loans/details/{id}/renewal {fixedInterestPeriod} -> 200 the loan's details with the change under way
 *                       (`termsAndConditions.ongoingChangesExist`, `newFixedInterestPeriod`, taking effect when the
 *                       fixing ends): 409 NOT_RENEWABLE where the loan's terms are not up for change, the time for it
 *                       has ended or a change is already under way; 400 UNKNOWN_PERIOD for a period with no listed rate
 * GET loans/mortgage-commitments/{id} -> 200 {purchasePrice, loanAmount, downPayment, monthlyAmount, residenceType,
 *                       validUntil, document: {name, url}}: a mortgage commitment of the customer logged in
 *                       (`lending.mortgageCommitments`, by its account id); 404 NO_SUCH_COMMITMENT for one that is not
 *                       theirs, 410 EXPIRED for one whose `validUntil` has passed (the overview lists only those in force)
 * GET loans/mortgage-commitments/{id}/document -> 200 application/pdf, the commitment; refused as above
 */
object LendingRoutes : Routes {
    override fun register(router: Router) {
        listOf("LendingCarLoanBaseInfo", "LendingMortgageLoanCommitmentBaseInfo", "LendingMortgageMoreBaseInfo")
            .forEach { router.link(it, "GET", "loans/new-loan") }
        router.get("loans/new-loan") { req, state ->
            val customer = req.requireSession().customer
            val lending = customer.objOrNull("lending") ?: obj()
            val born = LocalDate.parse(BankState.normalizePersonalNumber(customer.str("personalNumber")!!).take(8), DateTimeFormatter.BASIC_ISO_DATE)
            val adult = !born.plusYears(18).isAfter(LocalDate.now())
            ok(
                (state.data.objOrNull("loans")?.objOrNull("newLoan") ?: obj()).deepCopy().apply {
                    addProperty("loanAvailable", adult && lending.bool("creditStop") != true)
                    addProperty("increaseEligible", lending.objects("mortgages").isNotEmpty())
                }
            )
        }
        router.get("loans/leads/office") { req, state ->
            req.requireSession()
            ok(obj("name" to leadOffice(state, req.query["postcode"].orEmpty())))
        }
        router.post("loans/leads") { req, state ->
            val customer = req.requireSession().customer
            val lead = obj(*listOf("topic", "name", "phone", "email", "address", "postcode", "city").map { it to req.field(it) }.toTypedArray())
            lead.addProperty("office", leadOffice(state, req.field("postcode")))
            val lending = customer.objOrNull("lending") ?: obj().also { customer.add("lending", it) }
            lending.array("leads").add(lead)
            noContent()
        }
        router.get("loans/overview") { req, state ->
            val lending = req.requireSession().customer.objOrNull("lending") ?: obj()
            val loans = state.data.objOrNull("loans") ?: obj()
            val collaterals = lending.array("collaterals")
            ok(
                obj(
                    "collaterals" to collaterals,
                    "carLoans" to lending.array("carLoans"),
                    "ongoingCases" to com.google.gson.JsonArray().apply {
                        lending.objects("ongoingCases").forEach { case ->
                            val step = case.str("applicationId")?.let { lending.objOrNull("mortgageApplications")?.objOrNull(it) }?.str("step")
                            add(case.deepCopy().apply {
                                if (step != null) {
                                    addProperty("documentsStep", step)
                                    add("status", obj("displayName" to DOCUMENTS_STEPS[step]))
                                }
                            })
                        }
                        UnsecuredLoanRoutes.ongoingCases(state, req.requireSession()).forEach(::add)
                        MortgageRoutes.ongoingCases(state, req.requireSession()).forEach(::add)
                    },
                    "activeMortgageCommitments" to com.google.gson.JsonArray().apply {
                        lending.objOrNull("mortgageCommitments")?.entrySet()
                            ?.filter { (_, c) -> !expired(c.asJsonObject) }
                            ?.forEach { (id, _) -> add(obj("id" to id)) }
                    },
                    "isAuthorisedForCorporate" to false,
                    "feedbackTag" to "LoanOverview",
                    "documentsLink" to loans.str("documentsPage"),
                    "lowerAmortisationLink" to loans.str("lowerAmortisationPage").takeIf { collaterals.size() > 0 },
                )
            )
        }
        router.get("loans/mortgage-applications/{id}/documents") { req, _ ->
            ok(mortgageApplication(req).deepCopy().apply { addProperty("applicationId", req.param("id")) })
        }
        router.get("loans/mortgage-documents/sign") { req, state ->
            val number = toSign(req, state).objOrNull("homeLoan")?.str("number")
            html(
                "<h1>Skriv under bolånehandlingarna</h1><p>Lån $number: skuldebrev och villkor.</p>" +
                    "<form method=\"post\"><button type=\"submit\">Skriv under med BankID</button></form>"
            )
        }
        router.post("loans/mortgage-documents/sign") { req, state ->
            toSign(req, state).addProperty("step", "WAITING")
            html("<h1>Handlingarna är underskrivna</h1><p>Gå tillbaka till appen.</p>")
        }
        router.get("loans/mortgage-commitments/{id}") { req, _ -> ok(commitment(req)) }
        router.get("loans/mortgage-commitments/{id}/document") { req, _ ->
            val commitment = commitment(req)
            val text = "%PDF-1.4\n% Lånelöfte ${req.param("id")}, giltigt till ${commitment.str("validUntil")}\n%%EOF\n"
            Response(200, null, text.toByteArray(Charsets.ISO_8859_1), "application/pdf")
        }
        router.get("loans/details/{id}") { req, _ ->
            val lending = req.requireSession().customer.objOrNull("lending") ?: obj()
            ok(lending.objOrNull("loanDetails")?.objOrNull(req.param("id")) ?: throw ApiError(404, "NO_SUCH_LOAN", "Lånet finns inte."))
        }
        router.post("loans/details/{id}/missed-payment") { req, state ->
            val customer = req.requireSession().customer
            val details = customer.objOrNull("lending")?.objOrNull("loanDetails")?.objOrNull(req.param("id"))
                ?: throw ApiError(404, "NO_SUCH_LOAN", "Lånet finns inte.")
            val detail = details.objOrNull("detail")!!
            val missed = detail.objOrNull("missedLoanPayment")?.takeIf { it.bool("isAllowedToPay") == true }
                ?: throw ApiError(409, "NOT_PAYABLE", "Betalningen kan inte göras i appen. Kontakta ditt kontor.")
            val account = state.account(customer, details.str("accountId")!!)!!
            val loanName = details.objOrNull("loan")?.str("name").orEmpty()
            state.moveMoney(account, null, missed.objOrNull("amount")!!.num("amountValue")!!, "Lånebetalning $loanName")
            detail.remove("missedLoanPayment")
            val amount = missed.objOrNull("amount")!!.deepCopy()
            val payments = customer.objOrNull("lending")!!.let { it.objOrNull("loanPayments") ?: obj().also { p -> it.add("loanPayments", p) } }
            val made = com.google.gson.JsonArray().apply {
                add(obj("dueDate" to LocalDate.now().toString(), "remark" to "Missad betalning", "totalAmount" to amount))
                addAll(payments.array(req.param("id")))
            }
            payments.add(req.param("id"), made)
            ok(details)
        }
        router.get("loans/notified-payments") { req, _ ->
            val lending = req.requireSession().customer.objOrNull("lending") ?: obj()
            ok(
                com.google.gson.JsonArray().apply {
                    lending.objOrNull("loanDetails")?.entrySet().orEmpty()
                        .mapNotNull { (id, d) -> d.asJsonObject.objOrNull("invoice")?.let { Triple(id, d.asJsonObject, it) } }
                        .sortedBy { (_, _, invoice) -> invoice.str("dueDate") }
                        .forEach { (id, d, invoice) -> add(obj("loanId" to id, "loanName" to d.objOrNull("loan")?.str("name"), "invoice" to invoice)) }
                }
            )
        }
        router.get("loans/details/{id}/payments") { req, _ ->
            val lending = req.requireSession().customer.objOrNull("lending") ?: obj()
            if (lending.objOrNull("loanDetails")?.objOrNull(req.param("id")) == null) throw ApiError(404, "NO_SUCH_LOAN", "Lånet finns inte.")
            ok(lending.objOrNull("loanPayments")?.array(req.param("id")) ?: com.google.gson.JsonArray())
        }
        router.post("loans/details/{id}/renewal") { req, state ->
            val details = req.requireSession().customer.objOrNull("lending")?.objOrNull("loanDetails")?.objOrNull(req.param("id"))
                ?: throw ApiError(404, "NO_SUCH_LOAN", "Lånet finns inte.")
            val detail = details.objOrNull("detail")!!
            val terms = detail.objOrNull("termsAndConditions")
                ?.takeIf { it.bool("changePeriodEnded") != true && it.bool("ongoingChangesExist") != true }
                ?: throw ApiError(409, "NOT_RENEWABLE", "Lånets villkor kan inte ändras nu.")
            val period = req.field("fixedInterestPeriod")
            if (state.data.objOrNull("loans")?.objects("listedRates").orEmpty().none { it.str("duration") == period && it.str("rate") != null }) {
                throw ApiError(400, "UNKNOWN_PERIOD", "Bindningstiden finns inte.", "fixedInterestPeriod")
            }
            terms.addProperty("ongoingChangesExist", true)
            terms.addProperty("newFixedInterestPeriod", period)
            if (terms.str("renewalTakesEffectDate") == null) terms.addProperty("renewalTakesEffectDate", detail.str("interestFixedToDate"))
            ok(details)
        }
        router.get("loans/interest-rates") { _, state ->
            val loans = state.data.objOrNull("loans") ?: throw ApiError(503, "NO_RATES", "Räntorna kan inte visas just nu.")
            val averages = loans.objOrNull("averageRates")
            val month = averages?.keySet()?.maxOrNull()
            ok(
                obj(
                    "listed" to loans.array("listedRates"),
                    "listedSince" to loans.str("listedSince"),
                    "average" to month?.let { averages.array(it) },
                    "averageMonth" to month,
                    "link" to loans.str("interestRatesPage"),
                )
            )
        }
    }

    /** A mortgage application of the customer logged in whose paperwork is under way, refused where it is not theirs. */
    private fun mortgageApplication(req: Request): com.google.gson.JsonObject =
        req.requireSession().customer.objOrNull("lending")?.objOrNull("mortgageApplications")?.objOrNull(req.param("id"))
            ?: throw ApiError(404, "NO_SUCH_APPLICATION", "Ansökan finns inte.")

    /** The application whose home loan is numbered as the signing page's `identifier`, refused unless it is to be signed digitally. */
    private fun toSign(req: Request, state: BankState): com.google.gson.JsonObject {
        val number = req.query["identifier"].orEmpty()
        val application = state.customers()
            .flatMap { it.objOrNull("lending")?.objOrNull("mortgageApplications")?.entrySet().orEmpty() }
            .map { it.value.asJsonObject }
            .firstOrNull { it.objOrNull("homeLoan")?.str("number") == number }
            ?: throw ApiError(404, "NO_SUCH_APPLICATION", "Ansökan finns inte.")
        if (application.str("step") != "SIGN_DIGITAL") throw ApiError(409, "NOT_TO_SIGN", "Handlingarna kan inte skrivas under nu.")
        return application
    }

    private fun html(body: String) = Response(200, null, "<html><body>$body</body></html>".toByteArray(), "text/html; charset=utf-8")

    /** The status an open case shows for each step of its paperwork. */
    private val DOCUMENTS_STEPS = mapOf(
        "PREPARING" to "Handlingarna förbereds",
        "SIGN_DIGITAL" to "Väntar på underskrift",
        "SIGN_PHYSICAL" to "Väntar på underskrift",
        "WAITING" to "Underskrivet, väntar på utbetalning",
        "DISBURSED" to "Utbetalt",
    )

    /** A mortgage commitment of the customer logged in, refused where it is not theirs or no longer in force. */
    private fun commitment(req: Request): com.google.gson.JsonObject {
        val commitment = req.requireSession().customer.objOrNull("lending")?.objOrNull("mortgageCommitments")?.objOrNull(req.param("id"))
            ?: throw ApiError(404, "NO_SUCH_COMMITMENT", "Lånelöftet finns inte.")
        if (expired(commitment)) throw ApiError(410, "EXPIRED", "Lånelöftet gällde till ${commitment.str("validUntil")} och har gått ut.")
        return commitment
    }

    private fun expired(commitment: com.google.gson.JsonObject) = LocalDate.parse(commitment.str("validUntil")!!).isBefore(LocalDate.now())

    /** The office that serves [postcode]: five digits whose first three name an office of the data. */
    private fun leadOffice(state: BankState, postcode: String): String {
        if (!Regex("[0-9]{5}").matches(postcode)) throw ApiError(400, "INVALID_POSTCODE", "Postnumret ska ha fem siffror.", "postcode")
        return state.data.objOrNull("loans")?.objOrNull("leadOffices")?.str(postcode.take(3))
            ?: throw ApiError(404, "NO_OFFICE", "Inget kontor finns nära det postnumret.", "postcode")
    }
}
