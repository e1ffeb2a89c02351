package se.belleto.calritix.feature.mortgageoffering.analytics

import kotlin.reflect.KClass
import se.belleto.calritix.feature.mortgageoffering.fragment.LandingFragment

/** The analytics page names of the offering guide's screens. */
object OfferingPageAnalytics {
    val pageNames: Map<KClass<*>, String> = mapOf(LandingFragment::class to "loans/mortgage/offering")
}
