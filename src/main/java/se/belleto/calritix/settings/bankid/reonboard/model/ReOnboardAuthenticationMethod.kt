package se.belleto.calritix.settings.bankid.reonboard.model

/** How the customer proves who they are before a new Mobile BankID is issued. */
enum class ReOnboardAuthenticationMethod {
    /** A Mobile BankID they already hold on another device. */
    BANKID_MOBILE,
    SECURITY_TOKEN,
    /** An ID control: their passport or ID card scanned in the BankID app. */
    ID_CONTROL,
}
