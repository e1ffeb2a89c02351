package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/** The host's side of a holding's details: the disclaimers of trading securities and funds. */
interface HoldingDetailsListener {
    fun showResponsibilityDisclaimer(portfolioHoldingType: PortfolioHoldingType?)

    fun showResponsibilityDisclaimerAccepted(portfolioHoldingType: PortfolioHoldingType?)
}
