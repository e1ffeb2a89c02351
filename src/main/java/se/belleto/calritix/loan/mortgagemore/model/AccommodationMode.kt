package se.belleto.calritix.loan.mortgagemore.model

/**
 * Which home the accommodation step shows: the one to borrow more on (the flow's third step), one the bank knows
 * of ([index] of the known ones), the home the applicants live in when it is another ([DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION]),
 * one added by the customer or one being added.
 */
enum class AccommodationMode {
    PREVIOUSLY_KNOWN_ACCOMMODATION,
    ACCOMMODATION_TO_BORROW_MORE_ON,
    DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION,
    MANUALLY_ADDED_ACCOMMODATION,
    MANUALLY_ADDING_ACCOMMODATION,
}
