package se.belleto.calritix.loan.mortgagemore.model

/**
 * Where the bank's decision on a Mortgage More case stands: the applicants still to approve the application
 * ([AWAITING_SUBMIT_APPROVAL]), handled by an adviser ([MAYBE]), granted ([POSITIVE]) or refused ([NEGATIVE]).
 */
enum class OfferStatusType { AWAITING_SUBMIT_APPROVAL, MAYBE, POSITIVE, NEGATIVE }
