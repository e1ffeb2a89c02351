package se.belleto.calritix.loan.mortgagemore.model

/** Where the applicants live: the home to borrow more on, another home the bank knows of, or another home. */
enum class PrimaryResidenceType {
    ACCOMMODATION_TO_BORROW_MORE_ON,
    PREVIOUSLY_KNOWN_ACCOMMODATION,
    DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION,
}
