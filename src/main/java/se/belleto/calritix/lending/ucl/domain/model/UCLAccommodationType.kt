package se.belleto.calritix.lending.ucl.domain.model

/** The ids of the kinds of accommodation the bank lists ([UCLAccommodation.id]) that the summary tells apart. */
object UCLAccommodationType {
    const val HOUSE = "HOUSE"
    const val CONDOMINIUM = "CONDOMINIUM"
    const val HOLIDAY_HOUSE = "HOLIDAY_HOUSE"
}
