package se.belleto.calritix.lending.interestrates.presentation

import se.belleto.calritix.lending.interestrates.domain.model.InterestRate

/**
 * What the interest rates screen shows: the rates ([interestRate], null until loaded),
 * [hasNoRates] when the bank could not give them, and [link] to the bank's page about its rates.
 */
data class InterestRatesState(
    val interestRate: InterestRate? = null,
    val hasNoRates: Boolean = false,
    val link: String? = null,
)
