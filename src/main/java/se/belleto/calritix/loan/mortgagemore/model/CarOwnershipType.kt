package se.belleto.calritix.loan.mortgagemore.model

/** Whether an applicant's car is their own or leased. */
enum class CarOwnershipType { OWNED, LEASED }
