package se.belleto.calritix.lending.interestrates.domain.model

import java.util.Date

/** One fixing period of a rate table, e.g. "3 mån" at "4.12"; [rate] is null when the bank reports none. */
data class InterestRateDetails(
    val duration: String,
    val rate: String? = null,
)

/**
 * The bank's mortgage rates: the listed rates, the average rates of the last month
 * ([lastUpdatedDate]) and the date the listed rates were set, as the bank words it.
 */
data class InterestRate(
    val interestRates: List<InterestRateDetails> = emptyList(),
    val averageInterestRates: List<InterestRateDetails> = emptyList(),
    val lastUpdatedDate: Date? = null,
    val lastUpdatedDateBackendFormatted: String? = null,
)
