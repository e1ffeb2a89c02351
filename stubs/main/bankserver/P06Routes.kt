// Stand-in for the bank's back end (not to be had here): the routes of part P06, the shared signing screens.
// The orders themselves are started, collected and answered in SignInRoutes.kt.
package bankserver

/**
 * A flow that was handed a signing id (an order another part's route started with [SignInRoutes.startSigning])
 * looks the order up here to learn how it is to be signed, then collects or answers it at
 * `signing/<method>/{orderRef}`.
 *
 * GET    signing/v1/orders/{orderRef}   (session) -> 200 Order (as SignInRoutes.orderAnswer)
 *                                                    404 NO_SUCH_ORDER (no signing order of this customer)
 */
object P06Routes : Routes {
    override fun register(router: Router) {
        router.get("signing/v1/orders/{orderRef}") { req, state ->
            val session = req.requireSession()
            val order = state.orders[req.param("orderRef")]
                ?.takeIf { it.purpose == "sign" && it.personalNumber == session.personalNumber }
                ?: throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")
            ok(SignInRoutes.orderAnswer(order))
        }
    }
}
