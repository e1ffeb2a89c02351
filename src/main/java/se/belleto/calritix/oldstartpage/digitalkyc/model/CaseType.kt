package se.belleto.calritix.oldstartpage.digitalkyc.model

/** What the bank asks of the company: a review of its customer details, or answers to its questions. */
enum class CaseType {
    PARTY_REVIEW,
    PARTY_OUTREACH,
}
