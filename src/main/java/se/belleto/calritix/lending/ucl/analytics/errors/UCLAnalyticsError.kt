package se.belleto.calritix.lending.ucl.analytics.errors

import se.belleto.calritix.lib.analytics.Analytics

/** Form errors of the unsecured loan flow that are tracked when shown. */
sealed class UCLAnalyticsError(val errorName: String) {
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
}

fun trackUclError(error: UCLAnalyticsError) = Analytics.track("ucl-error:${error.errorName}")
