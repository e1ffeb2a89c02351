// Stand-in for the bank's back end (not to be had here): the routes of part P09, the unsecured loan application.
package bankserver

/**
 * GET ucl/accommodations (session) -> 200 {accommodations: [{id, displayText}]}: the kinds of accommodation an
 *                                     applicant can add as a further accommodation (the data's
 *                                     `ucl.accommodationTypes`)
 */
object P09Routes : Routes {
    override fun register(router: Router) {
        router.get("ucl/accommodations") { req, state ->
            req.requireSession()
            ok(obj("accommodations" to state.data.objOrNull("ucl")?.objects("accommodationTypes").orEmpty()))
        }
    }
}
