/*
 * Lists the payment kinds, each tied to a string resource for its display label.
 */
package se.belleto.calritix.feature.paymenttransfer.util

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R

enum class PaymentType(@StringRes val strRes: Int) {
    BG_PAYMENT(strRes = R.string.ptr_bankgiro),
    PG_PAYMENT(strRes = R.string.ptr_plusgiro),
    TRANSFER(strRes = R.string.ptr_transfer)
}
