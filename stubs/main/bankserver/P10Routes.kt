// Stand-in for the bank's back end (not to be had here): the routes of part P10, lending.
package bankserver

/**
 * GET loans/interest-rates -> 200 {listed: [{duration, rate}], listedSince, average: [{duration, rate}], averageMonth,
 *                             link}: the listed mortgage rates, and the average rates of the newest month of the
 *                             data's `loans.averageRates` (month -> rates); a rate may be null (not reported)
 */
object P10Routes : Routes {
    override fun register(router: Router) {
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
