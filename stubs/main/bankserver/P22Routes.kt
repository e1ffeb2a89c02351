// Stand-in for the bank's back end (not to be had here): the routes of part P22, advice and guidance.
package bankserver

/**
 * The advisory's calls, on the data of p22.json.
 *
 * GET savings/account/v1/onboarded (session) -> 200 {isOnboarded}: whether the customer is onboarded to savings
 *     (the customer's `savingsOnboarded`, false when not set).
 */
object P22Routes : Routes {
    override fun register(router: Router) {
        router.get("savings/account/v1/onboarded") { req, _ ->
            ok(obj("isOnboarded" to (req.requireSession().customer.bool("savingsOnboarded") ?: false)))
        }
    }
}
