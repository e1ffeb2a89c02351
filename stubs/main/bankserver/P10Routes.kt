// Stand-in for the bank's back end (not to be had here): the routes of part P10, lending.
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
 */
object P10Routes : Routes {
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
}
