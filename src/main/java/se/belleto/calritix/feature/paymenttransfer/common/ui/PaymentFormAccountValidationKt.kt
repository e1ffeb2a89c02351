/*
 * Applies an account validation result to two pickers. NONE switches off both error states,
 * SAME_ACCOUNT and ISK_ACCOUNT flag both pickers with one shared message, and TRANSACTION_ACCOUNT
 * flags only the first picker.
 */
@file:JvmName("PaymentFormAccountValidationKt")

package se.belleto.calritix.feature.paymenttransfer.common.ui

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.account.validation.ValidationErrorType
import se.belleto.calritix.ui.picker.OakPicker

fun ValidationErrorType.applyAccountValidation(firstPicker: OakPicker, secondPicker: OakPicker)
{
    when (this)
    {
        ValidationErrorType.NONE ->
        {
            firstPicker.setErrorState(false)
            secondPicker.setErrorState(false)
        }

        ValidationErrorType.SAME_ACCOUNT ->
        {
            firstPicker.setErrorState(true)
            firstPicker.setErrorText(R.string.ptr_change_same_to_from_account_message)

            secondPicker.setErrorState(true)
            secondPicker.setErrorText(R.string.ptr_change_same_to_from_account_message)
        }

        ValidationErrorType.ISK_ACCOUNT ->
        {
            firstPicker.setErrorState(true)
            firstPicker.setErrorText(R.string.ptr_change_isk_account_message)

            secondPicker.setErrorState(true)
            secondPicker.setErrorText(R.string.ptr_change_isk_account_message)
        }

        // Only the first picker is flagged; the second keeps whatever error state it had before
        // this call.
        ValidationErrorType.TRANSACTION_ACCOUNT ->
        {
            firstPicker.setErrorState(true)
            firstPicker.setErrorText(R.string.ptr_change_from_account_alert_message)
        }
    }
}
