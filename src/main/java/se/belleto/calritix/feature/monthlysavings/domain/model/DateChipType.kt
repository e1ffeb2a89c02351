package se.belleto.calritix.feature.monthlysavings.domain.model

/** The choice of the day a new saving is first drawn: a day picked in a calendar. */
enum class DateChipType { CHIP_CUSTOM }
