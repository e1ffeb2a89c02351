package se.belleto.calritix.loan.mortgage.model

/** Who of a mortgage application's applicants carries a loan: one of them, both, or someone else. */
enum class BorrowerType { MAIN_APPLICANT, CO_APPLICANT, SHARED, OTHER }
