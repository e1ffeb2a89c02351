// Stand-in for the bank's back end (not to be had here): the routes of the powers of attorney.
package bankserver

import java.time.LocalDate

/**
 * The powers of attorney the logged-in customer has granted: the customer's `powersOfAttorney` in the data
 * (`stubs/bankserver/parts/power-of-attorney.json`), each `{id, type, status, created, validFrom, validUntil, revokedDate,
 * holders: [name]}`; `validUntil` "9999-12-31" is one without an end date.
 *
 * GET  poa/acts               (session) -> 200 {acts: [Act]}
 * GET  poa/acts/{id}/document (session) -> 200 application/pdf, the signed act
 * POST poa/acts/{id}/revoke   (session) -> 200 Act, now REVOKED with today's revokedDate (kept)
 *   404 NO_SUCH_ACT (not among the customer's acts), 409 NOT_ACTIVE (only an active act may be revoked)
 */
object PowerOfAttorneyRoutes : Routes {
    override fun register(router: Router) {
        router.get("poa/acts") { req, _ ->
            ok(obj("acts" to req.requireSession().customer.array("powersOfAttorney")))
        }
        router.get("poa/acts/{id}/document") { req, _ ->
            val act = act(req)
            val text = "%PDF-1.4\n% Fullmakt ${act.str("id")} ${act.str("created")}\n%%EOF\n"
            Response(200, null, text.toByteArray(Charsets.ISO_8859_1), "application/pdf")
        }
        router.post("poa/acts/{id}/revoke") { req, _ ->
            val act = act(req)
            if (act.str("status") != "ACTIVE") {
                throw ApiError(409, "NOT_ACTIVE", "Fullmakten gäller inte längre och kan inte återkallas.")
            }
            act.addProperty("status", "REVOKED")
            act.addProperty("revokedDate", LocalDate.now().toString())
            ok(act)
        }
    }

    private fun act(req: Request) = req.requireSession().customer.byId("powersOfAttorney", req.param("id"))
        ?: throw ApiError(404, "NO_SUCH_ACT", "Fullmakten finns inte.")
}
