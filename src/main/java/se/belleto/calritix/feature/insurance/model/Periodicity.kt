package se.belleto.calritix.feature.insurance.model

/** What a price of a home or vehicle insurance is paid for: each month, each year or once. */
enum class Periodicity { MONTH, YEAR, ONE_TIME }
