package se.belleto.calritix.settings.bankid.reonboard.model

/** Why the re-onboarding with an ID control stopped: in the ID verification or in the issuing of the BankID. */
enum class ReOnboardErrorCode {
    ID_VERIFICATION_BANK_ID_NOT_INSTALLED,
    ID_VERIFICATION_NOT_A_CUSTOMER,
    ID_VERIFICATION_NO_JUSTIFIED_RELATIONSHIP,
    ID_VERIFICATION_CANCELLED_OR_TIMED_OUT,
    ID_VERIFICATION_GENERAL_ERROR,
    BANK_ID_ISSUING_BANK_ID_NOT_INSTALLED,
    BANK_ID_ISSUING_CANCELLED,
    BANK_ID_ISSUING_GENERAL_ERROR,
}
