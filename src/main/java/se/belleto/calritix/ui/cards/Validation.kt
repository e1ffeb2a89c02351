package se.belleto.calritix.ui.cards

/**
 * The answer state an [OakSelectionCard] shows: not yet checked, or checked as right or wrong.
 */
enum class Validation {
    NOT_VALIDATED,
    VALID,
    INVALID
}
