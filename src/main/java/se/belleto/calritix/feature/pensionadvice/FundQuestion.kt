package se.belleto.calritix.feature.pensionadvice

/** The questions about funds that the advice asks (the page's questionFqn names which). */
enum class FundQuestion {
    WHAT_IS_FUND,
    FUND_RETURN,
    FUND_LOSS,
}
