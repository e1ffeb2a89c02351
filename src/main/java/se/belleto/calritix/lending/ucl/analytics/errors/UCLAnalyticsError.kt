/*
 * Names each form error of the unsecured loan flow as a singleton object that carries a fixed
 * error name, and sends that error to the shared analytics tracker as one event. The member
 * extension track() and the top-level trackUclError lead to the same call, so a caller may use
 * either one. Every error is sent as "ucl-error:" followed by its name.
 */
package se.belleto.calritix.lending.ucl.analytics.errors

import se.belleto.calritix.lib.analytics.Analytics

/** Form errors of the unsecured loan flow that are tracked when shown. */
sealed class UCLAnalyticsError(val errorName: String) {
    /**
     * Each error is an object, so it has one instance and carries no data beyond its name.
     */
    object OngoingApplication : UCLAnalyticsError("ongoing-application")
    object LoanTypeSuretySaved : UCLAnalyticsError("loan-type-surety-saved")
    object LoanTypeMissing : UCLAnalyticsError("loan-type-missing")
    object CreditorMissing : UCLAnalyticsError("creditor-missing")
    object SavingsBankMissing : UCLAnalyticsError("savings-bank-missing")
    object LoanAmountMissing : UCLAnalyticsError("loan-amount-missing")
    object StudentLoanCostMissing : UCLAnalyticsError("student-loan-cost-missing")
    object CreditCardAmountMissing : UCLAnalyticsError("credit-card-amount-missing")
    object LoanAmountOutOfRange : UCLAnalyticsError("loan-amount-out-of-range")
    object StudentLoanCostTooHigh : UCLAnalyticsError("student-loan-cost-too-high")
    object CreditCardAmountOutOfRange : UCLAnalyticsError("credit-card-amount-out-of-range")
    object RedeemLoansSingleMissing : UCLAnalyticsError("redeem-loans-single-missing")
    object RedeemLoansPluralMissing : UCLAnalyticsError("redeem-loans-plural-missing")
    object RedeemTooHigh : UCLAnalyticsError("redeem-too-high")
    object RedemptionLoanNumberMissing : UCLAnalyticsError("redemption-loan-number-missing")
    object RedemptionLoanNumberTooLong : UCLAnalyticsError("redemption-loan-number-too-long")
    object RedemptionCreditorMissing : UCLAnalyticsError("redemption-creditor-missing")
    object RedemptionCreditorTooLong : UCLAnalyticsError("redemption-creditor-too-long")
    object RedemptionOcrTooLong : UCLAnalyticsError("redemption-ocr-too-long")
    object RedemptionGiroTooLong : UCLAnalyticsError("redemption-giro-too-long")
}

/**
 * Adds the "ucl-error:" prefix to the error's name, so RedeemTooHigh is tracked as
 * "ucl-error:redeem-too-high".
 */
fun trackUclError(error: UCLAnalyticsError) = Analytics.track("ucl-error:${error.errorName}")

/** Tracks this error as shown. */
fun UCLAnalyticsError.track() = trackUclError(this)
