// Stand-in for the bank's back end (not to be had here): the route of the financial calendar.
package bankserver

import java.time.LocalDate

/**
 * GET savings/calendar (session) -> 200 {tradingCalendars: [{name, countryCode, events: [{type, occurrence}]}],
 *        todaysReports: [{name, countryCode, reportType, period, securityId, displayName, displayNameShort,
 *        instrumentType}], todaysDividends: [{name, countryCode, exDate, paymentDate, dividend, currency, securityId,
 *        ...}], upcomingMarketEvents: {id, title, body}}: the bank's financial calendar (`financialCalendar`), its
 *        days counted from the bank's today (`dayOffset`, `paymentDayOffset`): each market's closings of today and
 *        tomorrow (occurrence TODAY or TOMORROW), the reports and the dividends (ex-date) of today, and the bank's
 *        article on the coming market events; 403 NO_MARKET_DATA_AGREEMENT for a customer without market data
 *        (no `newsEntitlements`, as the news of SecuritiesRoutes)
 */
object FinancialCalendarRoutes : Routes {
    override fun register(router: Router) {
        router.get("savings/calendar") { req, state ->
            val customer = req.requireSession().customer
            if (customer.objOrNull("newsEntitlements") == null) {
                throw ApiError(403, "NO_MARKET_DATA_AGREEMENT", "Du har inget avtal om marknadsdata, så vi kan inte visa kalendern.")
            }
            val calendar = state.data.objOrNull("financialCalendar") ?: obj()
            val today = LocalDate.now()
            fun security(event: com.google.gson.JsonObject) = arrayOf(
                "name" to event.str("name"), "countryCode" to event.str("countryCode"), "securityId" to event.str("securityId"),
                "cellKey" to event.str("securityId"), "displayName" to event.str("name"),
                "displayNameShort" to event.str("shortName"), "instrumentType" to event.str("instrumentType")
            )
            val todays = calendar.objects("events").filter { it.int("dayOffset") == 0 }
            ok(obj(
                "tradingCalendars" to calendar.objects("tradingCalendars").map { market ->
                    obj("name" to market.str("name"), "countryCode" to market.str("countryCode"),
                        "events" to market.objects("closings").mapNotNull { closing ->
                            when (closing.int("dayOffset")) {
                                0 -> "TODAY"
                                1 -> "TOMORROW"
                                else -> null
                            }?.let { obj("type" to closing.str("type"), "occurrence" to it) }
                        })
                },
                "todaysReports" to todays.filter { it.str("kind") == "REPORT" }.map {
                    obj(*security(it), "reportType" to it.str("reportType"), "period" to it.str("period"))
                },
                "todaysDividends" to todays.filter { it.str("kind") == "DIVIDEND" }.map {
                    obj(*security(it), "exDate" to today.toString(),
                        "paymentDate" to today.plusDays((it.int("paymentDayOffset") ?: 0).toLong()).toString(),
                        "dividend" to it.num("dividend"), "currency" to it.str("currency"))
                },
                "upcomingMarketEvents" to calendar.objOrNull("upcomingMarketEvents")
            ))
        }
    }
}
