package se.belleto.calritix.feature.savingsinvestments.common.util

/** The page of Aktiellt (the bank's market research site) that [AktielltUtil] opens. */
enum class AktielltLandingPage {
    INVESTMENT_STRATEGY,
    START_PAGE,
}
