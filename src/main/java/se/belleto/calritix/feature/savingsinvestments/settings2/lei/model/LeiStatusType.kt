package se.belleto.calritix.feature.savingsinvestments.settings2.lei.model

/** The state of the customer's LEI number at the bank. */
enum class LeiStatusType {
    ISSUED,
    LAPSED,
    MISSING,
}
