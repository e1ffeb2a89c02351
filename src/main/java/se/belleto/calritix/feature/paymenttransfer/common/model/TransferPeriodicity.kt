package se.belleto.calritix.feature.paymenttransfer.common.model

/** How often a recurring transfer repeats, under the [periodicity] code the bank uses. */
enum class TransferPeriodicity(val periodicity: String) {
    NONE("NONE"),
    WEEKLY("WEEKLY"),
    EVERY_OTHER_WEEK("EVERY_OTHER_WEEK"),
    MONTHLY("MONTHLY"),
    EVERY_OTHER_MONTH("EVERY_OTHER_MONTH"),
    QUARTERLY("QUARTERLY"),
    SEMI_ANNUALLY("SEMI_ANNUALLY"),
    ANNUALLY("ANNUALLY");

    /** The code sent to the bank, the same as [periodicity]. */
    val key: String get() = periodicity

    companion object {
        fun fromKey(key: String?): TransferPeriodicity? = entries.find { it.periodicity == key }
    }
}
