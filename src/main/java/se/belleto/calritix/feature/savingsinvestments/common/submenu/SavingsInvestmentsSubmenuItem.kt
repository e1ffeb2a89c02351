/*
 * Each entry pairs a tab's title string resource with the fully qualified class name of the
 * activity that the tab opens. The submenu builds its item list by mapping `entries`, so the order
 * of declaration fixes each tab's position and its index in that list. The activity is named by a
 * plain string, so the compiler does not check that such a class exists. Moving or renaming an
 * activity means editing its string here.
 */
package se.belleto.calritix.feature.savingsinvestments.common.submenu

import se.sparbankerna.calritix.R
import se.belleto.calritix.general.model.submenu.SubmenuItem

/** The tabs of the savings and investments submenu, in the order they are shown. */
enum class SavingsInvestmentsSubmenuItem(val item: SubmenuItem) {
    /**
     * HOLDINGS is position 0. Inserting an entry above any other shifts the position of every
     * entry after it.
     */
    HOLDINGS(SubmenuItem(R.string.sni_submenu_portfolio_holdings_title, "se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity")),
    MONTHLY_SAVINGS(SubmenuItem(R.string.sni_submenu_sni_monthly_savings_title, "se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity")),
    MARKET(SubmenuItem(R.string.sni_submenu_market_title, "se.belleto.calritix.feature.savingsinvestments.securities.market.MarketOverviewActivity")),
    FUNDS(SubmenuItem(R.string.sni_submenu_funds_title, "se.belleto.calritix.feature.savingsinvestments.funds.market.FundsActivity")),
    FAVORITES(SubmenuItem(R.string.sni_submenu_sni_favorites_title, "se.belleto.calritix.feature.savingsinvestments.favorites.FavoritesActivity")),
    NEWS(SubmenuItem(R.string.sni_submenu_sni_news_title, "se.belleto.calritix.feature.savingsinvestments.securities.news.SecurityNewsActivity")),
    CALENDAR(SubmenuItem(R.string.sni_submenu_sni_calendar_title, "se.belleto.calritix.feature.savingsinvestments.calendar.CalendarActivity")),
    SETTINGS(SubmenuItem(R.string.sni_submenu_settings_and_alerts_title, "se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2")),
}
