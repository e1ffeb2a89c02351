/*
 * Shared helpers for the payment and transfer forms: turning a scanner result into
 * InvoiceScannedData, date labels and warnings, message and OCR length limits, periodicity and
 * reference-type option lists, account validation, alert dialogs and small string conversions.
 * Several results depend on global state read at call time, such as
 * AppConfigStore.getInstance().isCorporate() or the current session's authentication method.
 * periodicityItems and referenceTypeItems are fixed lists keyed by strings, and
 * findPeriodicityHolder relies on the first periodicity entry as its fallback.
 */
package se.belleto.calritix.feature.paymenttransfer.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.account.recipient.TransactionRecipientListFragment
import se.belleto.calritix.feature.paymenttransfer.account.validation.ValidationErrorType
import se.belleto.calritix.feature.paymenttransfer.common.model.InvoiceScannedData
import se.belleto.calritix.feature.paymenttransfer.common.model.TransferPeriodicity
import se.belleto.calritix.feature.paymenttransfer.form.model.PaymentTransferData
import se.belleto.calritix.feature.paymenttransfer.util.GroupSelectionDataHolder
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.payment.invoice.scanner.Invoice
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.lib.payment.model.Payee
import se.belleto.calritix.lib.payment.model.Recipient
import se.belleto.calritix.paymenttransfer.model.RegisteredPaymentTransfer
import se.belleto.calritix.paymenttransfer.util.PaymentTransferUtil
import se.belleto.calritix.paymenttransfer.view.ocr.model.OcrValue
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Does nothing unless the result is RESULT_OK with data and a parcelable Invoice under
 * "extraScannedResult".
 */
fun handleScannedInvoice(
    data: Intent?,
    resultCode: Int,
    invoiceScannedFun: (InvoiceScannedData) -> Unit
) {

    if (resultCode == Activity.RESULT_OK && data != null) {

        // API 33 and up use the typed getParcelableExtra; older versions use the untyped overload.
        val invoice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) data.getParcelableExtra("extraScannedResult", Invoice::class.java) else data.getParcelableExtra<Invoice>("extraScannedResult")

        if (invoice == null) {
            return
        }

        // The reference prefers the OCR number and falls back to the free-text message; both may
        // be null, giving a null reference.
        val ocr = if (invoice.ocr != null) invoice.ocr else invoice.message

        // Account type "BGACCOUNT" maps to ACCOUNT_BG and any other value, null included, to
        // ACCOUNT_PG. referenceType is MESSAGE only when OCR is null and a message exists:
        // ocr=null, message="Rent" gives MESSAGE with reference "Rent", while both null gives OCR
        // with a null reference.
        invoiceScannedFun.invoke(
            InvoiceScannedData(
                accountNumber = invoice.accountNumber,
                amount = invoice.amount,
                accountType = if (invoice.accountType == "BGACCOUNT") OcrValue.OcrValueType.ACCOUNT_BG else OcrValue.OcrValueType.ACCOUNT_PG,
                referenceType = if (invoice.ocr == null && invoice.message != null) ReferenceType.MESSAGE else ReferenceType.OCR,
                reference = ocr,
                dueDate = invoice.dueDate,
                scannedMethod = invoice.scannedMethod
            )
        )
    }
}

fun getDateLabel(fromDate: Boolean): String {

    return ResourcesUtil.getString(if (fromDate) R.string.ptr_from_date else R.string.generic_date)
}

/**
 * Returns at most one warning, and only when context is non-null, the feature is enabled and this
 * is a from-date. For example daysFromToday of -1 gives the date-passed message, while 0 or 2 give
 * an empty list.
 */
fun getPaymentDateWarnings(context: Context?, selectedDate: String, fromDate: Boolean, isPaymentDateEnabled: Boolean): List<String> {

    if (context != null && isPaymentDateEnabled && fromDate) {

        return when {

            DateUtil.daysFromToday(selectedDate) > 0 -> emptyList()
            DateUtil.daysFromToday(selectedDate) == 0 -> emptyList()
            else -> listOf(context.getString(R.string.ptr_payment_date_passed_message))
        }
    }

    return emptyList()
}

/**
 * Returns an R.integer resource ID, not the length itself, so callers must resolve it through
 * resources. Corporate or private config and isFromAccount together pick one of four IDs.
 */
fun messageMaxLength(isFromAccount: Boolean): Int {

    return when {
        AppConfigStore.getInstance().isCorporate() -> {
            if (isFromAccount)
                R.integer.message_to_recipient_corporate_max_input_transfer
            else
                R.integer.message_to_recipient_corporate_max_input_transfer_other_bank
        }

        else -> {
            if (isFromAccount)
                R.integer.message_to_recipient_max_input_transfer
            else
                R.integer.message_to_recipient_max_input_transfer_other_bank
        }
    }
}

/**
 * Also returns a resource ID, not a length: the corporate or private OCR limit.
 */
fun getOcrMaxLength(): Int {

    return if (AppConfigStore.getInstance().isCorporate()) {
        R.integer.message_to_recipient_corporate_max_input_payment_ocr
    } else {
        R.integer.message_to_recipient_max_input_payment_ocr
    }
}

/**
 * Re-evaluated on every read: the BankID logo when the current session authenticated with
 * MobileBankId, otherwise null.
 */
val bankidLogoResDrawable: Int?
    get() = if (sessionStore.currentSession().authenticationMethod is MobileBankId) {
        R.drawable.oak_ic_bankid_logo
    } else null

/**
 * A null requestKey falls back to DEFAULT_REQUEST_KEY. negativeText defaults to Cancel and an
 * explicit null passes null as the negative button text. cancelable defaults to false; passing
 * null leaves the fragment's own cancelable setting untouched.
 */
fun showAlertDialog(
    requestKey: String? = null,
    @StringRes alertTitle: Int,
    @StringRes alertMessage: Int,
    @StringRes positiveText: Int,
    @StringRes negativeText: Int? = R.string.generic_cancel,
    cancelable: Boolean? = false,
    fragmentManager: FragmentManager
) {

    val alertDialogFragment = AlertDialogFragment.newInstance(
        title = OakText(alertTitle),
        message = OakText(alertMessage),
        positiveButtonText = OakText(positiveText),
        negativeButtonText = negativeText?.let {
            OakText(it)
        },
        requestKey = requestKey ?: AlertDialogFragment.DEFAULT_REQUEST_KEY
    )

    cancelable?.let {
        alertDialogFragment.isCancelable = it
    }

    alertDialogFragment.show(
        fragmentManager, "javaClass"
    )
}

/**
 * Copies the list and removes only the first "NONE": [NONE, A, NONE] becomes [A, NONE]. A null
 * receiver stays null.
 */
fun List<String>?.removeNoneEntries(): List<String>? = this
    ?.toMutableList()
    ?.also {
        it.remove("NONE")
    }
    ?.toList()

/**
 * Each holder pairs a TransferPeriodicity key with its label string and radio-button ID; NONE must
 * stay first because findPeriodicityHolder falls back to the first entry.
 */
val periodicityItems: List<GroupSelectionDataHolder> = listOf(
    GroupSelectionDataHolder(TransferPeriodicity.NONE.periodicity, R.string.payment_transfer_periodicity_undecided, R.id.ptr_periodicity_never),
    GroupSelectionDataHolder(TransferPeriodicity.WEEKLY.periodicity, R.string.payment_transfer_periodicity_weekly, R.id.ptr_periodicity_every_week),
    GroupSelectionDataHolder(TransferPeriodicity.EVERY_OTHER_WEEK.periodicity, R.string.payment_transfer_periodicity_every_other_week, R.id.ptr_periodicity_every_two_weeks),
    GroupSelectionDataHolder(TransferPeriodicity.MONTHLY.periodicity, R.string.payment_transfer_periodicity_monthly, R.id.ptr_periodicity_every_month),
    GroupSelectionDataHolder(TransferPeriodicity.EVERY_OTHER_MONTH.periodicity, R.string.payment_transfer_periodicity_every_other_month, R.id.ptr_periodicity_every_two_months),
    GroupSelectionDataHolder(TransferPeriodicity.QUARTERLY.periodicity, R.string.payment_transfer_periodicity_quarterly, R.id.ptr_periodicity_every_three_months),
    GroupSelectionDataHolder(TransferPeriodicity.SEMI_ANNUALLY.periodicity, R.string.payment_transfer_periodicity_semi_annually, R.id.ptr_periodicity_every_six_months),
    GroupSelectionDataHolder(TransferPeriodicity.ANNUALLY.periodicity, R.string.payment_transfer_periodicity_annually, R.id.ptr_periodicity_every_year)
)

/**
 * An unknown key such as "X" returns the NONE holder instead of failing.
 */
fun findPeriodicityHolder(periodicity: String): GroupSelectionDataHolder = periodicityItems.find {
    it.key == periodicity
} ?: periodicityItems.first<GroupSelectionDataHolder>()

val referenceTypeItems: List<GroupSelectionDataHolder> = listOf(
    GroupSelectionDataHolder("OCR", R.string.ptr_ocr, R.id.ptr_ocr_radio_button),
    GroupSelectionDataHolder("MESSAGE", R.string.generic_message, R.id.ptr_message_radio_button)
)

/* Get transfer recipient account */
fun recipientAccount(paymentTransferData: PaymentTransferData): RecipientAccount? {

    // Null when there is no destination account; the second argument is true when the destination
    // is a Payee.
    val account = paymentTransferData.toAccount()
    return account?.let {
        PaymentTransferUtil.toRecipientAccount(it, paymentTransferData.toAccount() is Payee)
    }
}

fun createSummaryItem(amount: String?, currency: String?): OakSectionSummaryItem {
    // Label is the sum text, followed by a space and the currency when one is given, e.g. sum text
    // + " SEK"; the value is the raw amount string.
    val amountWithCurrency = if (currency != null) ResourcesUtil.getString(R.string.ptr_sum) + " " + currency else ResourcesUtil.getString(R.string.ptr_sum)

    // The content description joins the label and the amount formatted for screen readers, with a
    // null amount formatted as an empty string; the raw string keeps its line breaks and
    // indentation.
    val summaryitem = OakSectionSummaryItem(
        label = OakText(text = amountWithCurrency),
        value = OakText(text = amount),
        contentDescription = OakText(
            text =
            """
                ${amountWithCurrency}
                ${ContentDescription.formatAmount(amount ?: "", true)}
            """
        )
    )

    return summaryitem
}

/**
 * The given message resource becomes the title and a fixed corporate no-recipient-service text the
 * body, with only an OK button.
 */
internal fun TransactionRecipientListFragment.showNoRecipientServiceDialog(message: Int, requestKey: String? = null) {
    showAlertDialog(
        requestKey = requestKey,
        alertTitle = message,
        alertMessage = R.string.add_recipient_no_recipient_service_message_corporate,
        positiveText = R.string.generic_ok,
        negativeText = null,
        fragmentManager = parentFragmentManager
    )
}

/**
 * True when at least one of the two is a BaseInfoAccount whose isIskAccount() is true; nulls and
 * other Recipient types count as not ISK.
 */
fun areBothIskAccounts(account1: Recipient?, account2: Recipient?): Boolean = (account1 as? BaseInfoAccount)?.isIskAccount() == true || (account2 as? BaseInfoAccount)?.isIskAccount() == true

/**
 * Uses isIsk(), not isIskAccount(); a null receiver or a non-BaseInfoAccount gives false.
 */
val Recipient?.isISK: Boolean
    get() = (this as? BaseInfoAccount)?.isIsk() == true

val String.plainReceiver: String
    get() {
        // Removes every character outside ASCII letters and digits, e.g. "123-4567" becomes
        // "1234567"; letters such as Å are removed too.
        return replace("[^a-zA-Z0-9]".toRegex(), "")
    }

fun String.expandAccountTypeName(): String {
    // Uppercases first, then replaces every "BG" and "PG" substring, so "bg" becomes "Bankgiro"
    // and "pg" becomes "Plusgiro".
    return this.uppercase().replace("BG", "Bankgiro").replace("PG", "Plusgiro")
}

/**
 * Checks run in order and the first failure wins: an ISK source and an ISK destination give
 * ISK_ACCOUNT; then a Payee destination that is neither Bankgiro nor Plusgiro, or whose source
 * disallows payee payments, gives TRANSACTION_ACCOUNT; otherwise NONE.
 */
fun PaymentTransferData.validate(): ValidationErrorType {
    val accountFrom = fromAccount()
    val accountTo = toAccount()
    if (accountFrom is BaseInfoAccount && accountTo is BaseInfoAccount) {
        if (accountFrom.isIskAccount() && accountTo.isIskAccount()) {
            return ValidationErrorType.ISK_ACCOUNT
        }
    }

    val transactionAccount = toAccount()
    // The let gives null for a destination that is not a Payee, so only an explicit false fails; a
    // source that is not a BaseInfoAccount counts as payee-compatible.
    if ((transactionAccount as? Payee)?.let { payee ->
            val transferAccount = fromAccount()
            val accountIsPayeeCompatible = (transferAccount as? BaseInfoAccount)?.allowsPayeePayments() ?: true
            (payee.isBankgiro() || payee.isPlusgiro()) && accountIsPayeeCompatible
        } == false) {
        return ValidationErrorType.TRANSACTION_ACCOUNT
    }
    return ValidationErrorType.NONE
}

fun getIssuerName(fragment: Fragment, issuerName: String?): String? {
    // Only the exact names "Autobetalning" and "Autogiro" map to localized strings; any other
    // value, null included, gives null.
    return when (issuerName) {
        "Autobetalning" -> fragment.getString(R.string.ptr_einvoice_issuer_autopayment)
        "Autogiro" -> fragment.getString(R.string.ptr_autogiro)
        else -> null
    }
}

/**
 * Recipient lines come from the map by this transfer's id, or an empty list. A non-empty message
 * is appended to a copy, so ["Acct 1234"] with message "Rent" gives ["Acct 1234", "Rent"] and the
 * map's list is unchanged.
 */
fun RegisteredPaymentTransfer.getTransferRecipients(recipientsMap: Map<String?, List<String>>?): List<String> {
    val to = recipientsMap?.get(this.id) ?: emptyList<String>()
    val message = this.messageText()
    return if (message != null && message.isNotEmpty()) {
        to.toMutableList().apply {
            add(message)
        }
    } else to
}

/** Opens [link] (a web address the bank gave) outside the app, from [fragment]. */
fun navigateToLink(fragment: androidx.fragment.app.Fragment, link: String) {
    // Uses ACTION_VIEW with the parsed URI; startActivity throws ActivityNotFoundException if no
    // installed app can handle it.
    fragment.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)))
}
