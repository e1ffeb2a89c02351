// Stand-in for the bank's back end (not to be had here): the routes of part P32's customer service (contact the
// bank, the phone list, general feedback and the rating of an experience), registered by P32Routes.
package bankserver

import com.google.gson.JsonObject

/**
 * The content server's (WCM) public content and the customer service's own calls. The data is the file's
 * `customerService` (`links`: [{key, value (URL-encoded)}], `phoneBook`: [{key, readnumber}], `feedback` and
 * `ratings`: what the bank kept); a profile's `entitlements` ({telephoneBanking, mobileBankIdIssuedByBank,
 * entitlementMigrated}) decide the links below.
 *
 * GET  wcm/content/links                    -> 200 {response: [{key, value}]}
 * GET  wcm/content/phonebook                -> 200 {data: [{key, readnumber}]}
 * GET  customerservice/entitlements (session) -> 200 the profile's entitlements
 * Links TelephoneBanking, MobileBankIdIssuedByBelleto, Entitlement (each held by a profile whose entitlement of
 *   that name is true; customer service offers the telephone bank to a session given all three).
 */
object P32CustomerServiceRoutes : Routes {
    override fun register(router: Router) {
        router.get("wcm/content/links") { _, state -> ok(obj("response" to customerService(state).array("links"))) }
        router.get("wcm/content/phonebook") { _, state -> ok(obj("data" to customerService(state).array("phoneBook"))) }

        router.link("TelephoneBanking", "GET", "customerservice/entitlements") { entitled(it, "telephoneBanking") }
        router.link("MobileBankIdIssuedByBelleto", "GET", "customerservice/entitlements") { entitled(it, "mobileBankIdIssuedByBank") }
        router.link("Entitlement", "GET", "customerservice/entitlements") { entitled(it, "entitlementMigrated") }
        router.get("customerservice/entitlements") { req, _ ->
            ok(req.requireSession().requireProfile().objOrNull("entitlements") ?: JsonObject())
        }
    }

    private fun entitled(profile: JsonObject, name: String) = profile.objOrNull("entitlements")?.bool(name) == true

    private fun customerService(state: BankState): JsonObject =
        state.data.objOrNull("customerService") ?: JsonObject().also { state.data.add("customerService", it) }
}
