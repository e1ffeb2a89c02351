// Stand-in for the bank's back end (not to be had here): the routes of part P11, mortgages.
package bankserver

/**
 * GET loans/mortgage-offering -> 200 {details: {bulletOneText, bulletThreeText}}: the offering guide's figures for
 *                       the customer logged in: the most that may be borrowed of a home's value
 *                       (`mortgageOffering.maxLoanToValuePercent`) and the lowest listed rate of `mortgageOffering.listedRates`
 *                       (a rate may be null: not listed); 503 NO_OFFERING where the data has none
 */
object P11Routes : Routes {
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
    }
}
