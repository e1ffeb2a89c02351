package se.belleto.calritix.feature.investmentAccount.model

/** The investment account's page names for analytics. */
class AnalyticsInvestmentAccount {
    /** The path of the account's pages, by the kind of account. */
    fun screenPath(portfolioTypeName: String): String = "investment-account/${portfolioTypeName.lowercase()}"
}
