package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.analytics

import androidx.navigation.NavController

/** Reports each screen of the open investment account flow as the customer reaches it. */
fun interface AnalyticsDestinationChangedListener : NavController.OnDestinationChangedListener
