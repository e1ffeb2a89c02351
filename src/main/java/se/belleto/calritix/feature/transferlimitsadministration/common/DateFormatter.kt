package se.belleto.calritix.feature.transferlimitsadministration.common

/** Dates of the transfer limits screens. */
interface DateFormatter {
    /** Today's date. */
    fun currentDate(): String

    /** Until when a temporary limit lasting to [isoDate] applies, as shown under the limit. */
    fun formatAppliesOn(isoDate: String): String
}
