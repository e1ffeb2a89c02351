// Stand-in for the bank's back end (not to be had here): the routes of the subscription manager.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate

/**
 * The subscription manager ("Abonnemangskollen"): a profile that the data gives `subscriptionManager` (`{active}`)
 * may use it, and holds its links RecurringCostsGetAgreement and RecurringCostsOverviewIndex. Activation and
 * deactivation are kept in `subscriptionManager.active`.
 *
 * GET    subscription-manager/baseinfo  (session) -> 200 {hasAgreement, url} (url: the subscription manager's page)
 * GET    subscription-manager/page?ticket= -> 200 text/html: the page of the profile the ticket names (its subscriptions
 *        while it is active); 403 INVALID_TICKET for another ticket
 * GET    subscription-manager/agreement (session, link RecurringCostsGetAgreement) -> 200 {active, consented,
 *        nextLink: {href, method POST}} (the link that activates it)
 * POST   subscription-manager/agreement (session) -> 200 {active: true}; 409 SM_ALREADY_ACTIVE when it is active
 * DELETE subscription-manager/agreement (session) -> 200 {active: false}; 409 SM_NOT_ACTIVE when it is not active
 * GET    subscription-manager/overview  (session, link RecurringCostsOverviewIndex) -> 200 {active, subscriptions}
 *        (the profile's `subscriptionManager.subscriptions`, none while it is not active)
 * A profile without `subscriptionManager` is refused: 403 SM_NOT_OFFERED.
 *
 * The dictionary of banking terms: the data's `dictionary.<language>` (each `{title, section, answer}`).
 * GET    dictionary/{language}          -> 200 [term]; 404 NO_SUCH_LANGUAGE for a language the bank has no terms in
 *
 * The market-data classification: the profile's `marketDataClassification` ({id, categoryType}).
 * GET    savings-investments/market-data-classification       (session) -> 200 {id, categoryType}
 * PUT    savings-investments/market-data-classification/{id} (session) {professional} -> 200 {id, categoryType};
 *        404 NO_SUCH_CLASSIFICATION for another id, 400 MISSING_FIELD without `professional`
 * A profile without `marketDataClassification` is refused: 403 MDC_NOT_OFFERED.
 *
 * The answer to a corporate action: the customer's `corporateActions` (SecuritiesRoutes' data, whose list route
 * `securities/corporate-actions` is SecuritiesRoutes'), each with its `corporateActionType`, `company`, `description`,
 * `availableRights` (what the account holds of it), a rights issue's `pricePerShare` and `paymentDeadline`, the
 * `elections` offered and the `answer` kept (`electionStatus` ANSWERED while there is one). The account's money is the
 * balance of its SEK settlement account (the portfolio `account.id`'s `settlements`, HoldingAccountRoutes' data).
 * GET    securities/corporate-actions/{id} (session) -> 200 the corporate action with `tradingPower` {value, currency}
 *        and `permissions` {hasAccess: true}; 404 CORPORATE_ACTION_NOT_FOUND for another id
 * POST   securities/corporate-actions/{id}/answer (session) {electionId, unitsToParticipate?, unitsToOversubscribe?}
 *        -> 200 {message, totalAmount {value, currency} (a rights issue's new shares at its price), corporateAction}: the
 *        answer is kept (one a corporate action, a new one replaces it); 409 LAST_DAY_PASSED after the deadline,
 *        400 NO_ELECTION for an election not offered, 400 (field quantity) for units not above 0 where the election
 *        takes them (not FIXED) or above `availableRights`, 400 (field quantity) for units oversubscribed where the
 *        election takes none, 409 INSUFFICIENT_FUNDS for a total above the account's money
 * DELETE securities/corporate-actions/{id}/answer (session) -> 200 the corporate action without its answer;
 *        409 LAST_DAY_PASSED after the deadline, 404 NO_ANSWER where none is kept
 */
object SubscriptionManagerRoutes : Routes {
    override fun register(router: Router) {
        val offered: (JsonObject) -> Boolean = { it.objOrNull("subscriptionManager") != null }
        router.link("RecurringCostsGetAgreement", "GET", "subscription-manager/agreement", offered)
        router.link("RecurringCostsOverviewIndex", "GET", "subscription-manager/overview", offered)

        router.get("subscription-manager/baseinfo") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("hasAgreement" to (manager(req).bool("active") == true), "url" to "subscription-manager/page?ticket=sm-${profile.str("id")}"))
        }
        router.get("subscription-manager/page") { req, state ->
            val profile = state.customers().flatMap { it.objects("profiles") }
                .firstOrNull { it.objOrNull("subscriptionManager") != null && req.query["ticket"] == "sm-${it.str("id")}" }
                ?: throw ApiError(403, "INVALID_TICKET", "Sidan kan inte visas.", "ticket")
            val manager = profile.objOrNull("subscriptionManager")!!
            val rows = if (manager.bool("active") == true) manager.objects("subscriptions")
                .joinToString("") { "<li>${it.str("name")}: ${it.num("amount")} kr i månaden</li>" } else ""
            val page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Abonnemangskollen</title></head>" +
                "<body><h1>Dina abonnemang</h1><ul>$rows</ul></body></html>"
            Response(200, null, page.toByteArray(), "text/html; charset=utf-8")
        }
        router.get("subscription-manager/agreement") { req, _ ->
            val active = manager(req).bool("active") == true
            ok(obj(
                "active" to active,
                "consented" to active,
                "nextLink" to obj("href" to "subscription-manager/agreement", "method" to "POST")
            ))
        }
        router.post("subscription-manager/agreement") { req, _ ->
            val manager = manager(req)
            if (manager.bool("active") == true) throw ApiError(409, "SM_ALREADY_ACTIVE", "Abonnemangskollen är redan aktiverad.")
            manager.addProperty("active", true)
            ok(obj("active" to true))
        }
        router.delete("subscription-manager/agreement") { req, _ ->
            val manager = manager(req)
            if (manager.bool("active") != true) throw ApiError(409, "SM_NOT_ACTIVE", "Abonnemangskollen är inte aktiverad.")
            manager.addProperty("active", false)
            ok(obj("active" to false))
        }
        router.get("dictionary/{language}") { req, state ->
            val terms = state.data.objOrNull("dictionary")?.get(req.param("language"))?.takeIf { it.isJsonArray }
                ?: throw ApiError(404, "NO_SUCH_LANGUAGE", "Ordlistan finns inte på det språket.")
            ok(terms)
        }
        router.get("savings-investments/market-data-classification") { req, _ -> ok(classification(req)) }
        router.put("savings-investments/market-data-classification/{id}") { req, _ ->
            val classification = classification(req)
            if (classification.str("id") != req.param("id")) {
                throw ApiError(404, "NO_SUCH_CLASSIFICATION", "Klassningen finns inte.")
            }
            val professional = req.body.bool("professional")
                ?: throw ApiError(400, "MISSING_FIELD", "Fältet professional saknas.", "professional")
            classification.addProperty("categoryType", if (professional) "PROFESSIONAL" else "NON_PROFESSIONAL")
            ok(classification)
        }
        router.get("securities/corporate-actions/{id}") { req, _ -> ok(corporateAction(req)) }
        router.post("securities/corporate-actions/{id}/answer") { req, _ ->
            val action = corporateAction(req)
            open(action)
            val election = action.objects("elections").firstOrNull { it.str("id") == req.body.str("electionId") }
                ?: throw ApiError(400, "NO_ELECTION", "Välj ett alternativ innan du svarar.")
            val fixed = election.str("electionType") == "FIXED"
            val units = req.body.num("unitsToParticipate")?.takeUnless { fixed }
            val oversubscribe = req.body.num("unitsToOversubscribe")
            val rights = action.num("availableRights") ?: BigDecimal.ZERO
            if (!fixed && (units == null || units.signum() <= 0)) throw ApiError(400, "INVALID_QUANTITY", "Ange ett antal större än noll.", "quantity")
            if (units != null && units > rights) throw ApiError(400, "INVALID_QUANTITY", "Du kan svara med högst ${rights.toPlainString()} st.", "quantity")
            if (oversubscribe != null && (election.str("electionType") != "PARTIAL_OVER_SUBSCRIBABLE_INSTRUMENT" || oversubscribe.signum() <= 0)) {
                throw ApiError(400, "INVALID_QUANTITY", "Det går inte att överteckna med det här svaret.", "quantity")
            }
            val price = action.objOrNull("pricePerShare")
            val total = price?.num("value")?.takeIf { election.str("optionType") == "ACCEPT" && units != null }
                ?.multiply(units!!.add(oversubscribe ?: BigDecimal.ZERO))
            if (total != null && total > cash(req, action)) {
                throw ApiError(409, "INSUFFICIENT_FUNDS", "Det finns inte tillräckligt med pengar på kontot.")
            }
            action.add("answer", obj("electionId" to election.str("id"), "unitsToParticipate" to units, "unitsToOversubscribe" to oversubscribe))
            action.addProperty("electionStatus", "ANSWERED")
            ok(obj(
                "message" to "Ditt svar på ${action.str("title")?.lowercase()} i ${action.objOrNull("instrument")?.str("name")} är registrerat.",
                "totalAmount" to total?.let { obj("value" to it, "currency" to price?.str("currency")) },
                "corporateAction" to corporateAction(req)
            ))
        }
        router.delete("securities/corporate-actions/{id}/answer") { req, _ ->
            val action = corporateAction(req)
            open(action)
            if (action.objOrNull("answer") == null) throw ApiError(404, "NO_ANSWER", "Du har inget svar att ta bort.")
            action.remove("answer")
            action.addProperty("electionStatus", "NOT_ANSWERED")
            ok(corporateAction(req))
        }
        router.get("subscription-manager/overview") { req, _ ->
            val manager = manager(req)
            val active = manager.bool("active") == true
            ok(obj("active" to active, "subscriptions" to if (active) manager.array("subscriptions") else tree(emptyList<Any>())))
        }
    }

    /**
     * The customer's corporate action of the path's id as the page reads it: the kept data with the account's money
     * ([cash]) and what the customer may do on it (all: the stand-in keeps no access rights).
     */
    private fun corporateAction(req: Request): JsonObject {
        val action = req.requireSession().customer.byId("corporateActions", req.param("id"))
            ?: throw ApiError(404, "CORPORATE_ACTION_NOT_FOUND", "Bolagshändelsen finns inte.")
        action.add("tradingPower", obj("value" to cash(req, action), "currency" to "SEK"))
        action.add("permissions", obj("hasAccess" to true))
        return action
    }

    /** The money of the corporate action's account: its SEK settlement account's balance. */
    private fun cash(req: Request, action: JsonObject): BigDecimal =
        req.requireSession().customer.byId("portfolios", action.objOrNull("account")?.str("id").orEmpty())
            ?.objects("settlements")?.firstOrNull { it.str("currency") == "SEK" }?.num("balance") ?: BigDecimal.ZERO

    /** Refuses a change after the corporate action's last day to answer. */
    private fun open(action: JsonObject) {
        if (LocalDate.now().isAfter(LocalDate.parse(action.str("deadline")))) {
            throw ApiError(409, "LAST_DAY_PASSED", "Sista svarsdagen har passerat.")
        }
    }

    /** The market-data classification of the session's profile. */
    private fun classification(req: Request): JsonObject = req.requireSession().requireProfile().objOrNull("marketDataClassification")
        ?: throw ApiError(403, "MDC_NOT_OFFERED", "Klassning av marknadsdata finns inte för dig.")

    /** The subscription manager of the session's profile. */
    private fun manager(req: Request): JsonObject = req.requireSession().requireProfile().objOrNull("subscriptionManager")
        ?: throw ApiError(403, "SM_NOT_OFFERED", "Abonnemangskollen finns inte för dig.")
}
