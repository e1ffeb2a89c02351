package se.belleto.calritix.loan.mortgagemore.model

/**
 * Where the applicant logged in stands in a Mortgage More case: yet to approve the application
 * ([PENDING_APPLICATION_RESPONSE]), has approved it ([APPLICATION_APPROVED]), to accept the offer made
 * ([PENDING_OFFER_ACCEPTANCE]), or the case was not finished in time ([APPLICATION_AGED]).
 */
enum class ApplicantStatusType { PENDING_APPLICATION_RESPONSE, APPLICATION_APPROVED, PENDING_OFFER_ACCEPTANCE, APPLICATION_AGED }
