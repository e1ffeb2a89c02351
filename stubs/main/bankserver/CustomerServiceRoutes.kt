// Stand-in for the bank's back end (not to be had here): the routes of the customer service (contact the
// bank, the phone list, general feedback and the rating of an experience), registered by ChildServicesRoutes.
package bankserver

import com.google.gson.JsonObject
import java.time.LocalDate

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
 *
 * General feedback (`customerService.feedbackCategories`: [{name, subcategories: [{name}]}]):
 * GET  customerfeedback/categories           (session) -> 200 {categories}
 * POST customerfeedback/conversations?conversationId= (session) {channelMode, rating, comment, mainCategory, subCategory}
 *      -> 200 {}: kept in `customerService.feedback` with the customer's personal number and the date;
 *      400 INVALID_RATING (not ONE..FIVE nor 1..5), 400 INVALID_CHANNEL (not VA or LC)
 * Link InteractionTextChatFeedback (POST customerfeedback/conversations).
 *
 * The rating of an experience (the customer feedback widget of a journey):
 * POST customerfeedback/ratings (session) {categoryId, rating, comment} -> 200 {}: kept in `customerService.ratings`
 *      with the customer's personal number and the date; 400 INVALID_RATING (not 1..5), 400 MISSING_FIELD categoryId
 */
object CustomerServiceRoutes : Routes {
    override fun register(router: Router) {
        router.get("wcm/content/links") { _, state -> ok(obj("response" to customerService(state).array("links"))) }
        router.get("wcm/content/phonebook") { _, state -> ok(obj("data" to customerService(state).array("phoneBook"))) }

        router.link("TelephoneBanking", "GET", "customerservice/entitlements") { entitled(it, "telephoneBanking") }
        router.link("MobileBankIdIssuedByBelleto", "GET", "customerservice/entitlements") { entitled(it, "mobileBankIdIssuedByBank") }
        router.link("Entitlement", "GET", "customerservice/entitlements") { entitled(it, "entitlementMigrated") }
        router.get("customerservice/entitlements") { req, _ ->
            ok(req.requireSession().requireProfile().objOrNull("entitlements") ?: JsonObject())
        }

        router.get("customerfeedback/categories") { req, state ->
            req.requireSession()
            ok(obj("categories" to customerService(state).array("feedbackCategories")))
        }
        router.link("InteractionTextChatFeedback", "POST", "customerfeedback/conversations")
        router.post("customerfeedback/conversations") { req, state ->
            val session = req.requireSession()
            val rating = req.field("rating")
            if (rating !in RATINGS && rating !in (1..5).map { it.toString() }) {
                throw ApiError(400, "INVALID_RATING", "Välj ett betyg mellan 1 och 5.", "rating")
            }
            val channel = req.field("channelMode")
            if (channel != "VA" && channel != "LC") throw ApiError(400, "INVALID_CHANNEL", "Okänd kanal.", "channelMode")
            customerService(state).array("feedback").add(obj(
                "id" to state.newId("feedback"), "personalNumber" to session.personalNumber, "date" to LocalDate.now().toString(),
                "channelMode" to channel, "rating" to rating, "comment" to (req.body.str("comment") ?: ""),
                "conversationId" to req.query["conversationId"],
                "mainCategory" to req.body.str("mainCategory"), "subCategory" to req.body.str("subCategory")
            ))
            ok(JsonObject())
        }

        router.post("customerfeedback/ratings") { req, state ->
            val session = req.requireSession()
            val categoryId = req.field("categoryId")
            val rating = req.body.int("rating")
            if (rating == null || rating !in 1..5) throw ApiError(400, "INVALID_RATING", "Välj ett betyg mellan 1 och 5.", "rating")
            customerService(state).array("ratings").add(obj(
                "id" to state.newId("rating"), "personalNumber" to session.personalNumber, "date" to LocalDate.now().toString(),
                "categoryId" to categoryId, "rating" to rating, "comment" to (req.body.str("comment") ?: "")
            ))
            ok(JsonObject())
        }
    }

    private val RATINGS = listOf("ONE", "TWO", "THREE", "FOUR", "FIVE")

    private fun entitled(profile: JsonObject, name: String) = profile.objOrNull("entitlements")?.bool(name) == true

    private fun customerService(state: BankState): JsonObject =
        state.data.objOrNull("customerService") ?: JsonObject().also { state.data.add("customerService", it) }
}
