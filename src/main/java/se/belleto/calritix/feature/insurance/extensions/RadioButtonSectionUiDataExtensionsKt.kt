/*
 * Turns payment options and premiums into radio-button sections for payment frequency and payment
 * method. The frequency section finds the option for the active payment method. It lists that
 * option's periods with their allowed flags and picks the active frequency, falling back when
 * needed. The method section offers one button per option.
 */
package se.belleto.calritix.feature.insurance.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.PaymentMethodRadioButtonValue
import se.belleto.calritix.feature.insurance.model.PeriodicityRadioButtonValue
import se.belleto.calritix.feature.insurance.model.paymentMethodValueOf
import se.belleto.calritix.feature.insurance.model.periodicityValueOf
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionUiData
import se.belleto.calritix.feature.insurance.util.resolveString
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentMethod
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentOption
import se.belleto.calritix.lib.insurance.nonlife.model.PeriodicityEnum
import se.belleto.calritix.lib.insurance.nonlife.model.Premium

internal fun createPeriodicitySection(
    options: List<PaymentOption>?,
    premiums: List<Premium>?,
    activePeriodicity: PeriodicityEnum?,
    activePaymentMethodId: PaymentMethod?,
    isLateJoiner: Boolean,
): RadioButtonSectionUiData<PeriodicityRadioButtonValue> {
    // This is the first option whose payment method equals the active one. It is null when options
    // is null or nothing matches.
    val paymentOption = options?.firstOrNull { paymentMethodId -> paymentMethodId.paymentMethod == activePaymentMethodId }
    // Non-late joiners keep the active periodicity if the option offers it. Otherwise, when an
    // option exists, a fallback applies: one-time if the first premium is one-time, else Month for
    // direct debit with monthly allowed, else Year. No option gives null. Example: a late joiner
    // paying by direct debit with monthly allowed and a monthly first premium gets Month.
    val activePaymentFrequency = (if (!isLateJoiner && paymentOption != null) {
        paymentOption.paymentPeriods?.firstOrNull { period -> period.periodicity == activePeriodicity }?.let { periodicityValueOf(it) }
    } else {
        null
    })
        ?: if (paymentOption != null) {
            // no matching active period: choose a fallback
            when (premiums?.firstOrNull()?.periodicity) {
                PeriodicityEnum.ONE_TIME -> PeriodicityRadioButtonValue.OneTime()
                // if paymentMethodId is Direct Debit and month period is allowed, then choose Month, else Year
                else -> when {
                    activePaymentMethodId == PaymentMethod.DIRECT_DEBIT && paymentOption.monthlyPeriod()?.allowed == true -> PeriodicityRadioButtonValue.Month()
                    else -> PeriodicityRadioButtonValue.Year()
                }
            }
        } else null

    // Periods that periodicityValueOf cannot map are dropped. A null allowed flag counts as not
    // allowed.
    val paymentOptions = paymentOption?.paymentPeriods?.mapNotNull { period ->
        periodicityValueOf(period)?.also {
            it.updateAllowed(period.allowed ?: false)
        }
    }

    // With no matching option the section has no buttons and no active value.
    return RadioButtonSectionUiData(
        sectionTitle = R.string.spim_insurance_sign_up_payment_frequenzy.resolveString(),
        radioButtonOptions = paymentOptions.orEmpty(),
        activeValue = activePaymentFrequency,
    )
}

internal fun createPaymentMethodSection(
    activePaymentOption: PaymentMethod?,
    paymentOptions: List<PaymentOption>?,
): RadioButtonSectionUiData<PaymentMethodRadioButtonValue> {
    // The buttons follow the order of paymentOptions. The active value is null when no method is
    // active.
    return RadioButtonSectionUiData(
        sectionTitle = R.string.spim_insurance_sign_up_payment_method.resolveString(),
        radioButtonOptions = paymentOptions?.map { paymentMethodValueOf(it.paymentMethod) }.orEmpty(),
        activeValue = activePaymentOption?.let { paymentMethodValueOf(it) },
    )
}
