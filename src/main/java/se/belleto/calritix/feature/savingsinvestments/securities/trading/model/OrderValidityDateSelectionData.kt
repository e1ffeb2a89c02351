package se.belleto.calritix.feature.savingsinvestments.securities.trading.model

/**
 * What the validity date picker offers: the days an order may be valid until ([validDates], UTC midnight in
 * milliseconds, the first to the last in order) and the day now chosen ([selectedDate]).
 */
data class OrderValidityDateSelectionData(val validDates: List<Long>, val selectedDate: Long?)
