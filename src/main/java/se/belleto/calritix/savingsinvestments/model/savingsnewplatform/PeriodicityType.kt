package se.belleto.calritix.savingsinvestments.model.savingsnewplatform

/** How often a saving is drawn: each month, or once ([NONE]). */
enum class PeriodicityType { MONTHLY, NONE }
