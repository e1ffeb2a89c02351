// Stand-in for the bank's back end (not to be had here): the routes of part P18's savings and investments settings.
package bankserver

import java.time.LocalDate

/**
 * GET savings/settings (session) -> 200 {showGeneralMeeting, showLei, showNationalId, showAppropriateness,
 *        showExtraServices, showNotifications}: the rows of the savings settings the bank offers the customer. The
 *        general meeting notices, the LEI number and the appropriateness assessments are offered to a customer with a
 *        securities custody (a portfolio of type ISK or EQUITY_TRADER); the extra services to a customer the bank has
 *        extra services for (`extraServices` on the customer); the national id and the notifications to everyone
 * GET savings/settings/lei (session) -> 200 {code, validTo, status}: the customer's LEI number (`lei` on the customer,
 *        data `parts/p18-settings.json`), ISSUED while valid and LAPSED after its last day; {status: MISSING} when the
 *        customer has none; 403 NO_CUSTODY for a customer with no securities custody (a LEI is for trading securities)
 * GET savings/settings/alerts (session) -> 200 {priceAlerts: [{instrumentId, instrumentType, alert: {id, name,
 *        conditionType, targetPrice, validUntil}}], analysisAlerts: [{instrumentId, name}]}: all the customer's alerts, as
 *        P15's routes keep them on the securities (`priceAlerts`, `analysisAlerts`, data `parts/p15.json`); they are
 *        removed through P15's routes (DELETE securities/instruments/{id}/price-alerts/{alertId}, PUT .../analysis-alert)
 */
object P18SettingsRoutes : Routes {
    override fun register(router: Router) {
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

    private fun security(state: BankState, id: String?) = id?.let { state.data.byId("securities", it) }

    private fun hasCustody(customer: com.google.gson.JsonObject): Boolean =
        customer.objects("portfolios").any { it.str("type") in listOf("ISK", "EQUITY_TRADER") }
}
