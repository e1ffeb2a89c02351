package se.belleto.calritix.settings.bankid.analytics

/** The tracked names of the BankID screens. */
object AnalyticsPageNames {
    const val orderBankIdLanding = "customer-profile/mobile-bankid/order-mobile-bankid/step0-start"
}
