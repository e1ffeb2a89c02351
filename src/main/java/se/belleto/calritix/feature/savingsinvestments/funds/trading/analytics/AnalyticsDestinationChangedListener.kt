package se.belleto.calritix.feature.savingsinvestments.funds.trading.analytics

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/** Hands the id of each page the fund trading flow shows to [onPageShown]. */
class AnalyticsDestinationChangedListener(val onPageShown: (Int) -> Unit) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        onPageShown(destination.id)
    }
}
