// Stand-in for the bank's back end (not to be had here): the routes of part P12, the insurance overview.
package bankserver

/**
 * The insurances of the logged-in customer (the data's `insurances` of the customer, which a home sign-up that
 * P13Routes approves adds to), grouped as the overview shows them, and the customer's insurance errands.
 *
 * GET insurance/overview (session, link InsuranceOverview)
 *       -> 200 {quotes, applications, inReview, future, current, cancelled: [Insurance],
 *               hasFictitiousPersonalNumber, savingsBankDiscount}
 *       the lists by the insurance's `status` (QUOTE, APPLICATION, INREVIEW, FUTURE, CURRENT, CANCELLED); the
 *       customer's `fictitiousPersonalNumber` and `insuranceSavingsBankDiscount` (false where not set)
 * GET insurance/cases (session) -> 200 {errands: [{id, title, status, category}]}: the customer's `insuranceErrands`
 * Insurance = the stored object: {id, insuranceNumber, productType, name, status, startDate, endDate, paymentPeriod,
 *             amount, ...}
 */
object P12Routes : Routes {
    override fun register(router: Router) {
        router.get("insurance/overview") { req, _ ->
            val customer = req.requireSession().customer
            val insurances = customer.objects("insurances")
            fun withStatus(status: String) = insurances.filter { it.str("status") == status }
            ok(obj(
                "quotes" to withStatus("QUOTE"),
                "applications" to withStatus("APPLICATION"),
                "inReview" to withStatus("INREVIEW"),
                "future" to withStatus("FUTURE"),
                "current" to withStatus("CURRENT"),
                "cancelled" to withStatus("CANCELLED"),
                "hasFictitiousPersonalNumber" to (customer.bool("fictitiousPersonalNumber") ?: false),
                "savingsBankDiscount" to (customer.bool("insuranceSavingsBankDiscount") ?: false)
            ))
        }
        router.link("InsuranceOverview", "GET", "insurance/overview")
        router.get("insurance/cases") { req, _ ->
            ok(obj("errands" to req.requireSession().customer.objects("insuranceErrands")))
        }
    }
}
