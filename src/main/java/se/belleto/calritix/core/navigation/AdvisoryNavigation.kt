package se.belleto.calritix.core.navigation

/** The advisory. */
object AdvisoryNavigation {

    /** The advice the advisory opens on. */
    enum class Destination { RISK, ESG, ECONOMY, PENSION, HUB }
}
