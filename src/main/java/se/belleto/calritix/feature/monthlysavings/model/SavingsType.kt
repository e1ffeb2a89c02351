package se.belleto.calritix.feature.monthlysavings.model

/** What a new monthly saving saves in: a savings account or funds. */
enum class SavingsType { SAVE_IN_DEPOSIT, SAVE_IN_FUNDS }
