// Stand-in for the bank's back end (not to be had here): the routes of part P14, the insurance health declarations.
package bankserver

/**
 * The health declaration of one of the customer's insurance errands (P12Routes' `insurance/cases` lists them).
 *
 * GET insurance/healthdeclarations/{caseId} (session) -> 200 {caseId, status, title, description}: the errand and
 *        what the insurer asks of the customer; 404 NO_SUCH_CASE (not an errand of the customer);
 *        409 CASE_NOT_OPEN (the errand waits for the insurer's reply, so there is nothing to fill in).
 */
object P14Routes : Routes {

    override fun register(router: Router) {
        P14QuoteRoutes.register(router)
        router.get("insurance/healthdeclarations/{caseId}") { req, _ ->
            val errand = req.requireSession().customer.byId("insuranceErrands", req.param("caseId"))
                ?: throw ApiError(404, "NO_SUCH_CASE", "Hälsodeklarationen finns inte.")
            if (errand.str("status") != "NEW" && errand.str("status") != "OPEN") {
                throw ApiError(409, "CASE_NOT_OPEN", "Hälsodeklarationen väntar på svar från försäkringsbolaget.")
            }
            ok(obj(
                "caseId" to errand.str("id"),
                "status" to errand.str("status"),
                "title" to errand.str("title"),
                "description" to errand.str("description"),
            ))
        }
    }
}
