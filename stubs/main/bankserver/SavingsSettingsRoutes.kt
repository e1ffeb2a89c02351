// Stand-in for the bank's back end (not to be had here): the routes of the savings and investments settings.
package bankserver

import java.time.LocalDate

/**
 * GET savings/settings (session) -> 200 {showGeneralMeeting, showLei, showNationalId, showAppropriateness,
 *        showExtraServices, showNotifications}: the rows of the savings settings the bank offers the customer. The
 *        general meeting notices, the LEI number and the appropriateness assessments are offered to a customer with a
 *        securities custody (a portfolio of type ISK or EQUITY_TRADER); the extra services to a customer the bank has
 *        extra services for (`extraServices` on the customer); the national id and the notifications to everyone
 * GET savings/settings/lei (session) -> 200 {code, validTo, status}: the customer's LEI number (`lei` on the customer,
 *        data `parts/savings-settings.json`), ISSUED while valid and LAPSED after its last day; {status: MISSING} when the
 *        customer has none; 403 NO_CUSTODY for a customer with no securities custody (a LEI is for trading securities)
 * GET savings/settings/alerts (session) -> 200 {priceAlerts: [{instrumentId, instrumentType, alert: {id, name,
 *        conditionType, targetPrice, validUntil}}], analysisAlerts: [{instrumentId, name}]}: all the customer's alerts, as
 *        SecuritiesRoutes keep them on the securities (`priceAlerts`, `analysisAlerts`, data `parts/securities.json`); they are
 *        removed through SecuritiesRoutes (DELETE securities/instruments/{id}/price-alerts/{alertId}, PUT .../analysis-alert)
 * The savings notifications (closed orders, stop loss, price alerts, analyses) are the customer's push subscriptions of
 * those types, kept with the others (`monitorSubscriptions`, SettingsRoutes' data and routes: a change shows in the app's Notiser too):
 * GET savings/settings/notifications (session) -> 200 {subscriptions: [{type, available, subscribed}]}; 404 NO_SUBSCRIPTIONS
 * PUT savings/settings/notifications (session) {type, subscribed, agreementAccepted} -> 200 {subscriptions} as kept: a
 *        notification switched on needs a custody account that may hold securities (409 NO_CUSTODY) and, for the price
 *        alerts and the analyses, their agreement accepted (409 AGREEMENT_NOT_ACCEPTED; `agreementAccepted` accepts it);
 *        400 MISSING_FIELD, 404 NO_SUCH_SUBSCRIPTION (not a savings notification), 409 NOT_AVAILABLE (not offered)
 * GET savings/settings/notifications/{type}/agreement (session) -> 200 {agreementText, agreementAccepted};
 *        404 NO_SUCH_AGREEMENT (a notification without an agreement of its own)
 * GET savings/settings/appropriateness (session) -> 200 {categories: [{id, title, validTo, resultType, assessmentLink}]}:
 *        the customer's appropriateness assessments, one a category of instruments (`appropriatenessAssessments` on the
 *        customer, data `parts/savings-settings.json`), PASSED, BLOCKED or NOT_STARTED; 403 NO_CUSTODY for a customer with
 *        no securities custody
 * GET savings/settings/general-meeting (session) -> 200 {accounts: [{id, name, accountNumber, rightToVote}],
 *        accountsMayBeMissing}: the customer's custody accounts and, for each, whether the bank registers the customer
 *        to vote at the general meetings of the companies held there (`generalMeetingRightToVote` on the customer, data
 *        `parts/savings-settings.json`, by portfolio id); 403 NO_CUSTODY for a customer with no securities custody
 * PUT savings/settings/general-meeting/accounts/{id} (session) {rightToVote} -> 200 as the GET, as kept;
 *        403 NO_CUSTODY, 404 NO_SUCH_ACCOUNT (not one of the customer's custody accounts), 400 MISSING_FIELD
 */
object SavingsSettingsRoutes : Routes {
    override fun register(router: Router) {
        registerNotifications(router)
        registerGeneralMeeting(router)
        router.get("savings/settings") { req, _ ->
            val customer = req.requireSession().customer
            val custody = hasCustody(customer)
            ok(obj(
                "showGeneralMeeting" to custody,
                "showLei" to custody,
                "showNationalId" to true,
                "showAppropriateness" to custody,
                "showExtraServices" to customer.objects("extraServices").isNotEmpty(),
                "showNotifications" to true,
            ))
        }

        router.get("savings/settings/lei") { req, _ ->
            val customer = req.requireSession().customer
            if (!hasCustody(customer)) {
                throw ApiError(403, "NO_CUSTODY", "Du har ingen depå för värdepapper, så ett LEI-nummer behövs inte.")
            }
            val lei = customer.objOrNull("lei")
            val code = lei?.str("code")
            if (lei == null || code.isNullOrEmpty()) {
                ok(obj("status" to "MISSING"))
            } else {
                val validTo = lei.str("validTo")
                val lapsed = validTo != null && LocalDate.parse(validTo).isBefore(LocalDate.now())
                ok(obj("code" to code, "validTo" to validTo, "status" to if (lapsed) "LAPSED" else "ISSUED"))
            }
        }

        router.get("savings/settings/alerts") { req, state ->
            val customer = req.requireSession().customer
            ok(obj(
                "priceAlerts" to customer.objects("priceAlerts").map {
                    obj(
                        "instrumentId" to it.str("instrumentId"),
                        "instrumentType" to (security(state, it.str("instrumentId"))?.str("instrumentType") ?: "UNKNOWN"),
                        "alert" to it.without("instrumentId"),
                    )
                },
                "analysisAlerts" to customer.array("analysisAlerts").map {
                    obj("instrumentId" to it.asString, "name" to (security(state, it.asString)?.str("name") ?: it.asString))
                },
            ))
        }
    }

    private fun registerGeneralMeeting(router: Router) {
        router.get("savings/settings/appropriateness") { req, _ ->
            val customer = req.requireSession().customer
            if (!hasCustody(customer)) {
                throw ApiError(403, "NO_CUSTODY", "Du har ingen depå för värdepapper.")
            }
            ok(obj("categories" to customer.objects("appropriatenessAssessments")))
        }

        router.get("savings/settings/general-meeting") { req, _ ->
            ok(generalMeetingAccounts(req.requireSession().customer))
        }

        router.put("savings/settings/general-meeting/accounts/{id}") { req, _ ->
            val customer = req.requireSession().customer
            val accounts = generalMeetingAccounts(customer)
            val id = req.param("id")
            if (accounts.objects("accounts").none { it.str("id") == id }) {
                throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot är inte ett av dina depåkonton.")
            }
            val rightToVote = req.body.bool("rightToVote") ?: throw ApiError(400, "MISSING_FIELD", "rightToVote saknas.")
            val kept = customer.objOrNull("generalMeetingRightToVote") ?: obj().also { customer.add("generalMeetingRightToVote", it) }
            kept.addProperty(id, rightToVote)
            ok(generalMeetingAccounts(customer))
        }
    }

    /** The customer's custody accounts with the right to vote the bank keeps for each. */
    private fun generalMeetingAccounts(customer: com.google.gson.JsonObject): com.google.gson.JsonObject {
        if (!hasCustody(customer)) {
            throw ApiError(403, "NO_CUSTODY", "Du har ingen depå för värdepapper.")
        }
        val kept = customer.objOrNull("generalMeetingRightToVote")
        return obj(
            "accounts" to customer.objects("portfolios").filter { it.str("type") in listOf("ISK", "EQUITY_TRADER") }.map {
                obj(
                    "id" to it.str("id"),
                    "name" to it.str("name"),
                    "accountNumber" to it.str("accountNumber"),
                    "rightToVote" to (kept?.bool(it.str("id")!!) == true),
                )
            },
            "accountsMayBeMissing" to false,
        )
    }

    private fun registerNotifications(router: Router) {
        router.get("savings/settings/notifications") { req, _ ->
            ok(obj("subscriptions" to savingsSubscriptions(req.requireSession().customer)))
        }

        router.put("savings/settings/notifications") { req, _ ->
            val customer = req.requireSession().customer
            val type = req.field("type")
            val subscribed = req.body.bool("subscribed") == true
            val subscription = savingsSubscriptions(customer).firstOrNull { it.str("type") == type }
                ?: throw ApiError(404, "NO_SUCH_SUBSCRIPTION", "Notisen finns inte bland notiserna om sparande.")
            if (subscribed) {
                if (subscription.bool("available") != true) {
                    throw ApiError(409, "NOT_AVAILABLE", "Den här notisen kan inte ställas in för dig.")
                }
                if (!SettingsRoutes.hasValidCustody(customer)) {
                    throw ApiError(409, "NO_CUSTODY", "Den här notisen kräver en värdepappersdepå.")
                }
                val agreement = SettingsRoutes.SAVINGS_AGREEMENTS.entries.firstOrNull { it.value.type == type }?.key
                if (agreement != null) {
                    val agreements = customer.objOrNull("securitiesNotificationAgreements")
                        ?: obj().also { customer.add("securitiesNotificationAgreements", it) }
                    if (req.body.bool("agreementAccepted") == true) agreements.addProperty(agreement, true)
                    if (agreements.bool(agreement) != true) {
                        throw ApiError(409, "AGREEMENT_NOT_ACCEPTED", "Godkänn villkoren för notisen först.")
                    }
                }
                customer.objOrNull("monitorSubscriptions")?.addProperty("agreementAccepted", true)
            }
            subscription.addProperty("subscribed", subscribed)
            ok(obj("subscriptions" to savingsSubscriptions(customer)))
        }

        router.get("savings/settings/notifications/{type}/agreement") { req, _ ->
            val customer = req.requireSession().customer
            val (name, agreement) = SettingsRoutes.SAVINGS_AGREEMENTS.entries.firstOrNull { it.value.type == req.param("type") }
                ?.toPair() ?: throw ApiError(404, "NO_SUCH_AGREEMENT", "Notisen har inga egna villkor.")
            ok(obj(
                "agreementText" to agreement.text,
                "agreementAccepted" to (customer.objOrNull("securitiesNotificationAgreements")?.bool(name) == true),
            ))
        }
    }

    /** The customer's push subscriptions of the savings notifications' types. */
    private fun savingsSubscriptions(customer: com.google.gson.JsonObject) =
        (customer.objOrNull("monitorSubscriptions") ?: throw ApiError(404, "NO_SUBSCRIPTIONS", "Notistjänsten är inte aktiverad för dig."))
            .objects("subscriptions").filter { it.str("type") in SettingsRoutes.SAVINGS_NOTIFICATIONS }

    private fun security(state: BankState, id: String?) = id?.let { state.data.byId("securities", it) }

    private fun hasCustody(customer: com.google.gson.JsonObject): Boolean =
        customer.objects("portfolios").any { it.str("type") in listOf("ISK", "EQUITY_TRADER") }
}
