package se.belleto.calritix.feature.savingsinvestments.analytics

import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/** The names the savings and investments screens are tracked with, by the kind of holding account. */
object AnalyticsSniEnumNames {

    @JvmStatic
    fun forHoldingType(type: PortfolioHoldingType?): String = when (type) {
        PortfolioHoldingType.ISK -> "isk"
        PortfolioHoldingType.FUNDACCOUNT -> "fund account"
        PortfolioHoldingType.EQUITY_TRADER -> "equity trader"
        PortfolioHoldingType.ENDOWMENT -> "endowment insurance"
        null -> "unknown"
    }

    @JvmStatic
    fun getName(type: PortfolioHoldingType?): String = forHoldingType(type)
}
