/*
 * Maps each payment screen to the name its page views report. PaymentAnalytics.track sends
 * pageName as it stands, so changing a string changes what analytics records for that screen.
 */
package se.belleto.calritix.feature.paymenttransfer.analytics

/** The payment screens as page views name them. */
enum class AnalyticsPageName(val pageName: String) {
    SINGLE_TRANSFER("payments/quick-transfer"),
    SIGNING("payments/signing"),
    DEFAULT_ACCOUNT_OVERVIEW("payments/default-account"),
    /**
     * Same path as DEFAULT_ACCOUNT_OVERVIEW with a further "private" segment.
     */
    DEFAULT_ACCOUNT_OVERVIEW_NEW("payments/default-account/private"),
    YES_TO_ALL_ACTIVATE_SIGN("payments/einvoice/yes-to-all/activate/sign"),
    YES_TO_ALL_ACTIVATE_CONFIRMATION("payments/einvoice/yes-to-all/activate/confirmation"),
    YES_TO_ALL_DEACTIVATE_CONFIRMATION("payments/einvoice/yes-to-all/deactivate/confirmation"),
    FUTURE_PAYMENT_TRANSACTION_DETAILS("payments/future-payments/details"),
}
