/*
 * Lists the two ways an insurance can be paid. getDisplayName resolves each method's name through
 * the Resources passed in, so the text follows that Resources' configuration.
 */
package se.belleto.calritix.lib.insurance.nonlife.model

import android.content.res.Resources
import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class PaymentMethod(
    @StringRes val nameResId: Int
) {
    DIRECT_DEBIT(
        nameResId = R.string.spim_insurance_direct_debit
    ),
    INVOICE(
        nameResId = R.string.spim_insurance_invoice
    );

    fun getDisplayName(resources: Resources): String {
        return resources.getString(nameResId)
    }
}
