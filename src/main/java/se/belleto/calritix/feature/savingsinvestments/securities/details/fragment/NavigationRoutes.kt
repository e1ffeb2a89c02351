package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import androidx.fragment.app.Fragment
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation

/** The lists of all the customer's alerts that the alerts sheet opens: price alerts (of [instrument]) or analysis alerts. */
sealed class NavigationRoutes {
    data class PriceAlertsRoute(val instrument: String) : NavigationRoutes()

    data object EquityPriceAlertsRoute : NavigationRoutes()
}

/** The customer's alerts are kept in the savings settings ("Dina bevakningar"); [route] opens them there. */
fun Fragment.navigateToRoute(route: NavigationRoutes) = openAlertSettings()

/** The savings settings, where the customer turns alerts on (notifications) and orders real-time prices. */
fun Fragment.openAlertSettings() {
    startActivity(SavingsInvestmentsNavigation.settingsIntent(requireContext()))
}
