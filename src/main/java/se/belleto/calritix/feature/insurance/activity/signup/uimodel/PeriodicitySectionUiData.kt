/*
 * Builds the periodicity section, which holds an info text or null. The text is set when the
 * receiver is INVOICE, or when the first DIRECT_DEBIT option's payment period has allowed set to
 * false. Any other case gives null: a null receiver, a missing list, no direct debit option or a
 * null period. Example: an INVOICE receiver shows the text whatever the list holds.
 */
package se.belleto.calritix.feature.insurance.activity.signup.uimodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.extensions.findPaymentPeriod
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentMethod
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentOption
import se.belleto.calritix.ui.utils.OakText

fun PaymentMethod?.buildPeriodicitySection(paymentOption: List<PaymentOption>?): PeriodicitySectionUiData {
    val hasConsent =
        this == PaymentMethod.INVOICE ||
            paymentOption
                ?.find { it.paymentMethod == PaymentMethod.DIRECT_DEBIT }
                ?.findPaymentPeriod()
                ?.allowed == false
    return PeriodicitySectionUiData(
        if (hasConsent) {
            OakText(
                R.string.spim_insurance_sign_up_invoiceOrYearlyPayment_info,
            )
        } else {
            null
        },
    )
}
