package se.belleto.calritix.feature.savingsinvestments.tde.model.fund

/** How the amount of a fund order is given: in kronor, in fund shares, in percent of the holding, or all of it. */
enum class FundAmountUnit {
    ABSOLUTE,
    SHARE,
    PERCENT,
    ALL,
}
