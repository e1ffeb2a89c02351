package se.belleto.calritix.savingsinvestments.tde.model

/**
 * The kind of a savings and investments holding account (portfolio): an investment savings
 * account (ISK), a fund account, an equity trader account or an endowment insurance.
 */
enum class PortfolioHoldingType {
    ISK,
    FUNDACCOUNT,
    EQUITY_TRADER,
    ENDOWMENT,
}
