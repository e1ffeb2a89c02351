package se.belleto.calritix.feature.savingsinvestments.securities.common.model

/** When a trading calendar's event falls, as the bank tells it. */
enum class OccurrenceType { TODAY, TOMORROW }
