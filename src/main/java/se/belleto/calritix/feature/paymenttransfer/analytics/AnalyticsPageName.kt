package se.belleto.calritix.feature.paymenttransfer.analytics

/** The payment screens as page views name them. */
enum class AnalyticsPageName(val pageName: String) {
    SINGLE_TRANSFER("payments/quick-transfer"),
    SIGNING("payments/signing"),
    DEFAULT_ACCOUNT_OVERVIEW("payments/default-account"),
    DEFAULT_ACCOUNT_OVERVIEW_NEW("payments/default-account/private"),
}
