// Stand-in for the bank's back end (not to be had here): the routes of part P30, fund details, fund trading and IPOs.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The fund page's funds (`fundDetails` of p30.json, one a fund code) and the customer's favourite lists
 * (`favoriteLists` of the customer).
 *
 * GET    funds/v1/funds/{id}                               () -> 200 FundDetail, by fund code or ISIN;
 *                                                              404 NO_SUCH_FUND for a fund the market does not hold
 * GET    favorites/v1/lists                                (session) -> 200 {lists: [{id, name, instruments: [{id, market}]}]}
 * POST   favorites/v1/lists/{listId}/instruments           (session) {instrumentId} -> 200 the list, the instrument on it;
 *                                                              409 MAX_INSTRUMENTS when the list holds [MAX_INSTRUMENTS]
 * DELETE favorites/v1/lists/{listId}/instruments/{id}      (session) -> 200 the list, the instrument off it
 *        both: 404 NO_SUCH_LIST (no list of that id of the customer)
 */
object P30Routes : Routes {
    const val MAX_INSTRUMENTS = P19Routes.MAX_FAVORITES

    override fun register(router: Router) {
        router.get("funds/v1/funds/{id}") { req, state -> ok(fund(state, req.param("id"))) }

        router.get("favorites/v1/lists") { req, _ -> ok(obj("lists" to lists(req.requireSession().customer))) }
        router.post("favorites/v1/lists/{listId}/instruments") { req, _ ->
            val list = list(req)
            val instrumentId = req.field("instrumentId")
            val ids = list.array("instruments")
            if (ids.none { it.asJsonObject.str("id") == instrumentId }) {
                if (ids.size() >= MAX_INSTRUMENTS) {
                    throw ApiError(409, "MAX_INSTRUMENTS", "Listan har redan $MAX_INSTRUMENTS innehav.")
                }
                ids.add(obj("id" to instrumentId))
            }
            ok(list)
        }
        router.delete("favorites/v1/lists/{listId}/instruments/{id}") { req, _ ->
            val list = list(req)
            val kept = JsonArray().apply { list.array("instruments").filter { it.asJsonObject.str("id") != req.param("id") }.forEach { add(it) } }
            list.add("instruments", kept)
            ok(list)
        }
    }

    /** The fund [id] (fund code or ISIN) of the fund market. */
    fun fund(state: BankState, id: String): JsonObject =
        state.data.objects("fundDetails").firstOrNull { it.str("fundCode") == id || it.str("isin") == id }
            ?.without("id")
            ?: throw ApiError(404, "NO_SUCH_FUND", "Fonden finns inte.")

    private fun lists(customer: JsonObject): JsonArray {
        if (!customer.has("favoriteLists")) customer.add("favoriteLists", JsonArray())
        return customer.getAsJsonArray("favoriteLists")
    }

    private fun list(req: Request): JsonObject =
        req.requireSession().customer.byId("favoriteLists", req.param("listId"))
            ?: throw ApiError(404, "NO_SUCH_LIST", "Listan finns inte.")
}
