/*
 * Builds the payment method section from a nullable list of payment options, taking the first
 * option as the preselected one. A missing or empty list yields no preselected method, no info
 * text, a validation flag of true and a help link. Otherwise the section gets the method's label,
 * an optional awaiting-consent note and an info text chosen by whether the method is direct debit.
 */
package se.belleto.calritix.feature.insurance.activity.signup.uimodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.details.extensions.getPaymentMethodLabel
import se.belleto.calritix.feature.insurance.activity.signup.model.PreselectedPaymentMethod
import se.belleto.calritix.feature.insurance.util.getStringResource
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentMethod
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentOption
import se.belleto.calritix.ui.utils.OakText

fun List<PaymentOption>?.buildPaymentMethodSection(): PaymentMethodSectionUiData {
    val selectedMethod =
        this
            ?.firstOrNull()
            ?.let { selectedOption ->
                PreselectedPaymentMethod(
                    title =
                        OakText(
                            R.string.spim_insurance_sign_up_payment_method,
                        ),
                    selectedPaymentMethod =
                        OakText(
                            selectedOption.paymentMethod.getPaymentMethodLabel(),
                        ),
                    consentInfo =
                        if (firstOrNull()
                                ?.paymentMethod == PaymentMethod.DIRECT_DEBIT &&
                            firstOrNull()?.hasGivenDirectDebitConsent != true
                        ) {
                            getStringResource(R.string.spim_insurance_sign_up_direct_debit_awaiting_consent)
                        } else {
                            null
                        }?.let { OakText(it) },
                )
            }
    return PaymentMethodSectionUiData(
        selectedMethod,
        this?.firstOrNull()?.let { selected ->
            if (selected.paymentMethod == PaymentMethod.DIRECT_DEBIT) {
                OakText(R.string.spim_insurance_sign_up_preselected_direct_debit_info)
            } else {
                OakText(R.string.spim_insurance_sign_up_preselected_invoice_info)
            }
        },
        directDebitValidationResult = selectedMethod == null,
        helpLinkText =
            if (selectedMethod == null) {
                OakText(R.string.spim_insurance_sign_up_direct_debit_help_link_title)
            } else {
                null
            },
    )
}
