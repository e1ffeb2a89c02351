/*
 * Maps each payment method to its localized label. The when covers both constants, so a new
 * PaymentMethod constant will not compile until it gets a label here.
 */
package se.belleto.calritix.feature.insurance.activity.details.extensions

import androidx.annotation.VisibleForTesting

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.util.getResourceString
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentMethod

@VisibleForTesting
internal fun PaymentMethod.getPaymentMethodLabel(): String {
    return getResourceString(when (this) {
        PaymentMethod.DIRECT_DEBIT -> R.string.spim_insurance_direct_debit
        PaymentMethod.INVOICE -> R.string.spim_insurance_invoice
    })
}
