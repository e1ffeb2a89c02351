// Stand-in for the bank's back end (not to be had here): the routes of part P12, the insurance overview.
package bankserver

/**
 * The insurances of the logged-in customer (the data's `insurances` of the customer, which a home sign-up that
 * P13Routes approves adds to), grouped as the overview shows them.
 *
 * GET insurance/overview (session, link InsuranceOverview)
 *       -> 200 {current: [Insurance], future: [Insurance], cancelled: [Insurance]}
 * Insurance = the stored object: {id, insuranceNumber, productType, name, status, startDate, endDate, paymentPeriod,
 *             amount, ...}
 */
object P12Routes : Routes {
    override fun register(router: Router) {
        router.get("insurance/overview") { req, _ ->
            val insurances = req.requireSession().customer.objects("insurances")
            ok(obj(
                "current" to insurances.filter { it.str("status") == "CURRENT" },
                "future" to insurances.filter { it.str("status") == "FUTURE" },
                "cancelled" to insurances.filter { it.str("status") == "CANCELLED" }
            ))
        }
        router.link("InsuranceOverview", "GET", "insurance/overview")
    }
}
