// Stand-in for the bank's back end (not to be had here): part P32's routes of the customer's cases (track and trace).
package bankserver

/**
 * The logged-in customer's cases: the customer's `customerCases` in the data (`stubs/bankserver/parts/p32-cases.json`),
 * each `{id, type (ONGOING or ARCHIVED), title, headline, statusDescription}`.
 *
 * GET casemanagement/cases?type=ONGOING|ARCHIVED (session) -> 200 {cases: [Case]} of that type
 *   400 INVALID_TYPE (no such type)
 * Link CaseMgmtCaseOverview (the profile hub offers "Mina ärenden" to a session given it).
 */
object P32CasesRoutes : Routes {
    override fun register(router: Router) {
        router.link("CaseMgmtCaseOverview", "GET", "casemanagement/cases")
        router.get("casemanagement/cases") { req, _ ->
            val type = req.query["type"]
            if (type != "ONGOING" && type != "ARCHIVED") {
                throw ApiError(400, "INVALID_TYPE", "Okänd typ av ärenden.", "type")
            }
            val cases = req.requireSession().customer.objects("customerCases").filter { it.str("type") == type }
            ok(obj("cases" to cases))
        }
    }
}
