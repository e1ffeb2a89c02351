package se.belleto.calritix.feature.paymenttransfer.extensions

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.chip.ChipGroup
import java.time.LocalDate
import java.time.ZoneId
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.paymenttransfer.form.model.PaymentTransferFormData
import se.belleto.calritix.feature.paymenttransfer.form.model.SelectedDateChip
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.feature.paymenttransfer.util.TransactionErrorField
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.lib.payment.model.Recipient

/** Screen readers announce the view as a button that opens a choice. */
fun View.makeAccessible() {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.className = android.widget.Button::class.java.name
        }
    })
}

/** A date written yyyy-MM-dd as the millis of its start in this time zone. */
fun String.toMillis(): Long = LocalDate.parse(this).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

/** As [toMillis], or null when the text is not a date. */
fun String.toDateMillis(): Long? = runCatching { toMillis() }.getOrNull()

/** Checks [chipId] in [group] without telling [listener] of it, then listens again. */
fun bindChipGroup(group: ChipGroup, chipId: Int, listener: ChipGroup.OnCheckedStateChangeListener) {
    group.setOnCheckedStateChangeListener(null)
    group.check(chipId)
    group.setOnCheckedStateChangeListener(listener)
}

/** Calls [onTextChanged] each time the user changes the text (to clear the field's error). */
fun EditText.setupEditText(onTextChanged: () -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) = onTextChanged()
    })
}

/** [setupEditText] under the name the issuer search calls it by. */
fun EditText.onTextChanged(onChanged: () -> Unit) = setupEditText(onChanged)

/**
 * The integer resource of the longest message to the recipient of a transfer: [isOwnBankAccount] when
 * the money stays in the bank, which allows the longer message.
 */
fun getMessageMaxLength(isOwnBankAccount: Boolean): Int = when {
    AppConfigStore.getInstance().isCorporate() ->
        if (isOwnBankAccount) R.integer.message_to_recipient_corporate_max_input_transfer else R.integer.message_to_recipient_corporate_max_input_transfer_other_bank
    isOwnBankAccount -> R.integer.message_to_recipient_max_input_transfer
    else -> R.integer.message_to_recipient_max_input_transfer_other_bank
}

fun isIskAccount(recipient: Recipient?): Boolean = (recipient as? BaseInfoAccount)?.isIskAccount() == true

/**
 * The rules the form must keep before it is sent, as field (TransactionErrorField) to message: both
 * accounts chosen and not the same, an amount above zero, an OCR reference of digits, a date when one is
 * to be chosen, a periodicity for a recurring transfer. Empty when it may be sent.
 */
fun PaymentTransferFormData.validatePaymentTransfer(): Map<String, Int> {
    val errors = linkedMapOf<String, Int>()
    if (fromRecipient == null) errors[TransactionErrorField.FROM_ACCOUNT.getField()] = R.string.ptr_error_from_account
    if (toRecipient == null) {
        errors[TransactionErrorField.TO_ACCOUNT.getField()] = R.string.ptr_error_to_account
    } else if (toRecipient?.getFullyFormattedNumber() == fromRecipient?.getFullyFormattedNumber()) {
        errors[TransactionErrorField.TO_ACCOUNT.getField()] = R.string.ptr_error_same_account
    }
    val amountValue = amount?.replace(" ", "")?.replace(',', '.')?.toBigDecimalOrNull()
    if (amountValue == null || amountValue.signum() <= 0) {
        errors[TransactionErrorField.AMOUNT.getField()] = R.string.ptr_error_amount
    }
    if (getSelectedReferenceType() == ReferenceType.OCR && reference.isNullOrEmpty().not() && reference?.all { it.isDigit() } == false) {
        errors[TransactionErrorField.REFERENCE.getField()] = R.string.ptr_error_ocr
    }
    if (selectedDateChip != SelectedDateChip.AS_SOON_AS_POSSIBLE && getFromDateString() == null) {
        errors[TransactionErrorField.DATE.getField()] = R.string.ptr_error_date
    }
    return errors
}

/** Calls [afterTextChanged] after each change of the field's text. */
fun EditText.addTextChangedListener(afterTextChanged: (Editable?) -> Unit): TextWatcher =
    object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) = afterTextChanged.invoke(s)
    }.also { addTextChangedListener(it) }

/** The amount as the bank reads it: no spaces, a decimal point ("1 234,50" -> "1234.50"). */
fun String.normalizeAmount(): String = filterNot { it.isWhitespace() || it == '\u00a0' }.replace(',', '.')

/** Runs [action] when the field loses the focus. */
fun EditText.setOnFocusLost(action: () -> Unit) {
    setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) action() }
}

/** The same as [bindChipGroup]. */
fun ChipGroup.checkChipById(chipId: Int, listener: ChipGroup.OnCheckedStateChangeListener) = bindChipGroup(this, chipId, listener)
