package se.belleto.calritix.loan.mortgagemore.model

/** The page of a Mortgage More case that the routing opens, from the case's and the applicant's status. */
enum class OfferRouteAlternative {
    PENDING_DECISION,
    OFFER_AGED,
    REJECTED,
    PRE_OFFER,
    VERIFY_AND_APPROVE_APPLICATION_AS_CO_APPLICANT,
    INFORM_CO_APPLICANT,
    EXTERNALLY_CREATED_LOAN_OFFER_APPROVED,
    APPROVE_EXTERNALLY_CREATED_LOAN_OFFER,
}
