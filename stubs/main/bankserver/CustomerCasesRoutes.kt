// Stand-in for the bank's back end (not to be had here): the routes of the customer's cases (track and trace).
package bankserver

/**
 * The logged-in customer's cases: the customer's `customerCases` in the data (`stubs/bankserver/parts/customer-cases.json`),
 * each `{id, type (ONGOING or ARCHIVED), title, headline, statusDescription, guidanceDescription, deliveryDate,
 * upcomingStep, loan, meeting (a meeting booked that the customer may cancel), timeline: [{title, subtitle, detail, status}]}`.
 *
 * GET casemanagement/cases?type=ONGOING|ARCHIVED (session) -> 200 {cases: [Case]} of that type
 *   400 INVALID_TYPE (no such type)
 * GET  casemanagement/cases/{id}                (session) -> 200 the case with its details and timeline
 *   404 NO_SUCH_CASE (not among the customer's cases)
 * POST casemanagement/cases/{id}/meeting/cancel (session) -> 200 the case: its meeting cancelled (kept: no meeting,
 *   the status and the next step tell so); 404 NO_SUCH_CASE, 409 NO_MEETING (no meeting booked to cancel)
 * Link CaseMgmtCaseOverview (the profile hub offers "Mina ärenden" to a session given it).
 */
object CustomerCasesRoutes : Routes {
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
        router.get("casemanagement/cases/{id}") { req, _ -> ok(case(req)) }
        router.post("casemanagement/cases/{id}/meeting/cancel") { req, _ ->
            val case = case(req)
            if (case.bool("meeting") != true) {
                throw ApiError(409, "NO_MEETING", "Det finns inget bokat möte att avboka.")
            }
            case.addProperty("meeting", false)
            case.addProperty("statusDescription", "Mötet är avbokat")
            case.addProperty("upcomingStep", "Din rådgivare kontaktar dig för en ny tid")
            ok(case)
        }
    }

    private fun case(req: Request) = req.requireSession().customer.byId("customerCases", req.param("id"))
        ?: throw ApiError(404, "NO_SUCH_CASE", "Ärendet finns inte.")
}
