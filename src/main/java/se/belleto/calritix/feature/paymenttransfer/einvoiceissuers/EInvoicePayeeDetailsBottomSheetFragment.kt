/*
 * Shows one e-invoice payee as a bottom sheet list, built from the payee stored in the fragment
 * arguments. getItems assembles the rows: a details section, an automatic-payment section only
 * when a linked account exists, then a delete button. The two buttons open confirmation dialogs
 * through showConfirmationDialog, each tagged with a request key from the companion object.
 * onViewCreated listens for results under those same keys and, for a payee with a non-empty linked
 * account, follows up with the callUs dialog.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.fragment.app.setFragmentResultListener

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.account.recipient.BundleCompat
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoicePayee
import se.belleto.calritix.feature.paymenttransfer.extensions.getIssuerName
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class EInvoicePayeeDetailsBottomSheetFragment : OakBottomSheet() {

    /**
     * Request keys shared by the dialogs opened from the click listeners and the result listeners
     * set in onViewCreated; the two sides must use the same strings.
     */
    companion object {
        private const val deletePayeeDialogId = "deletePayeeDialogId"
        private const val removeAutoPaymentDialogId = "removeAutoPaymentDialogId"
    }

    /**
     * The payee is read the same way as in onViewCreated; when arguments are null or hold no
     * payee, the sheet gets an empty list.
     */
    override fun getItems(): List<Group> {

        val items = mutableListOf<Group>()

        // On API 33 and later the read goes through BundleCompat; older versions read the key
        // "argEInvoicePayeeDetails" and cast the result to a nullable EInvoicePayee.
        arguments?.let {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BundleCompat.getParcelable(it)
            } else {
                it.getParcelable<Parcelable>("argEInvoicePayeeDetails")
            }) as EInvoicePayee?
        }?.also { payee ->
            items += payeeDetailsSection(payee)
            // The automatic-payment section is added only when it is non-null, so it sits between
            // the details and the delete button.
            automaticPaymentSection(payee)?.also { items += it }

            items += OakSpaceItem(
                size = OakSpacingSize.DEFAULT
            )

            items += OakButtonItem(
                button = Button.TEXT,
                text = OakText(R.string.ptr_einvoice_issuer_delete_company),
                onClick = deleteCompanyClickListener(payee)
            )
        }

        return items
    }

    /**
     * Each row after the header is added only when its field is non-null, so a payee with only a
     * name gives a header plus one row.
     */
    private fun payeeDetailsSection(payee: EInvoicePayee) = Section().apply {
        add(
            OakHeaderItem(
                title = OakText(R.string.ptr_einvoice_issuer_details_header)
            )
        )

        payee.name?.also {
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.ptr_einvoice_issuer_company_name_label)),
                    secondLineConfig = MaxTextConfig.create(OakText(it))
                )
            )
        }

        payee.startDate?.also {
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.ptr_einvoice_issuer_start_date)),
                    secondLineConfig = TextConfig(OakText(it))
                )
            )
        }

        payee.accountNumber?.also {
            // The label depends on accountType matching the BG or PG type value; any other value,
            // including null, falls back to generic_empty.
            val numberType = when (payee.accountType) {
                AccountType.BG.type -> R.string.generic_bankgiro_number
                AccountType.PG.type -> R.string.generic_plusgiro_number
                else -> R.string.generic_empty
            }
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(numberType)),
                    secondLineConfig = TextConfig(OakText(it))
                )
            )
        }

        // Unlike the other fields, an empty giro account name is skipped as well as a null one.
        payee.giroAccountName?.takeIf {
            it.isNotEmpty()
        }?.also {
            val accountTypeTextId = when (payee.accountType) {
                AccountType.BG.type -> R.string.ptr_einvoice_issuer_name_linked_to_bankgiro
                AccountType.PG.type -> R.string.ptr_einvoice_issuer_name_linked_to_plusgiro
                else -> R.string.generic_empty
            }
            add(
                OakListItem(
                    firstLineConfig = MaxTextConfig.create(OakText(accountTypeTextId)),
                    secondLineConfig = MaxTextConfig.create(OakText(it))
                )
            )
        }

        payee.paymentMethod?.also {
            // The row appears only for these two exact, case-sensitive values; getIssuerName turns
            // the value into the text that is shown.
            if (it == "Autobetalning" || it == "Autogiro") {
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_einvoice_issuer_payment_method)),
                        secondLineConfig = TextConfig(OakText(getIssuerName(this@EInvoicePayeeDetailsBottomSheetFragment, it)))
                    )
                )
            }
        }
    }

    /**
     * Returns null when linkedAccount is null or empty, and getItems then leaves the section out.
     */
    private fun automaticPaymentSection(payee: EInvoicePayee): Section? {
        payee.linkedAccount
            .takeIf {
                !it.isNullOrEmpty()
            } ?: return null

        return Section().apply {
            add(
                OakSpaceItem(
                    size = OakSpacingSize.DOUBLE
                )
            )

            add(
                OakBodyHeaderItem(
                    headerText = OakText(R.string.ptr_einvoice_issuer_auto_payment_details)
                )
            )

            payee.linkedAccount?.also {
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_einvoice_issuer_linked_account)),
                        secondLineConfig = TextConfig(OakText(it)),
                        contentDescription = OakText(
                            getString(R.string.ptr_einvoice_issuer_linked_account) + "\n" +
                                ContentDescription.formatWithPrefix(it, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER)
                        )
                    )
                )
            }

            payee.autoPaymentDate?.also {
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_einvoice_issuer_auto_payment_date)),
                        secondLineConfig = TextConfig(OakText(it))
                    )
                )
            }

            add(
                OakSpaceItem(
                    size = OakSpacingSize.DOUBLE
                )
            )

            // The end-auto-payment button lives only in this section, so it is shown only when a
            // linked account exists.
            add(
                OakButtonItem(
                    button = Button.SECONDARY,
                    text = OakText(R.string.ptr_einvoice_issuer_end_auto_payment),
                    onClick = unlinkClickListener(payee)
                )
            )
        }
    }

    /**
     * The dialog is picked when the button is clicked, not when the list is built; both variants
     * use deletePayeeDialogId, so the listener in onViewCreated receives results from either one.
     */
    private fun deleteCompanyClickListener(payee: EInvoicePayee): () -> Unit {
        return {
            // The comparison with true covers both a null and an empty linked account, and in
            // either case the confirmation text names the payee.
            if (payee.linkedAccount?.isNotEmpty() != true) {
                showConfirmationDialog(
                    deletePayeeDialogId,
                    R.string.ptr_einvoice_issuer_delete_dialog_header,
                    R.string.ptr_einvoice_issuer_delete_dialog_title,
                    getString(R.string.ptr_einvoice_issuer_delete_dialog_content, payee.name)
                )
            } else {
                // With a linked account, the dialog shows the remove-auto-payment error text in
                // place of the delete confirmation.
                showConfirmationDialog(
                    deletePayeeDialogId,
                    R.string.ptr_einvoice_issuer_delete_dialog_header,
                    R.string.ptr_einvoice_remove_autopayment_error_dialog_title,
                    getString(R.string.ptr_einvoice_issuer_remove_auto_payment_error)
                )
            }
        }
    }

    private fun unlinkClickListener(payee: EInvoicePayee): () -> Unit {
        return {
            // Nothing happens on click if linkedAccount is null; otherwise the account number is
            // formatted into the dialog content.
            payee.linkedAccount?.also {
                showConfirmationDialog(
                    removeAutoPaymentDialogId,
                    R.string.ptr_einvoice_issuer_remove_auto_payment,
                    R.string.ptr_einvoice_issuer_remove_auto_payment_title,
                    getString(R.string.ptr_einvoice_issuer_remove_auto_payment_content, it)
                )
            }
        }
    }

    /**
     * Arguments go to AlertDialogFragment in title, content, action, cancel, request-key order,
     * and the action button label comes from actionButtonTextId.
     */
    fun showConfirmationDialog(
        requestKey: String,
        dialogTitleTextId: Int,
        actionButtonTextId: Int,
        contentText: String
    ) {
        // The dialog is shown on parentFragmentManager, the same manager whose results the
        // listeners in onViewCreated receive.
        AlertDialogFragment.newInstance(
            OakText(dialogTitleTextId),
            OakText(contentText),
            OakText(actionButtonTextId),
            OakText(R.string.generic_cancel),
            requestKey
        ).also {
            it.show(parentFragmentManager, "javaClass")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BundleCompat.getParcelable(it)
            } else {
                it.getParcelable<Parcelable>("argEInvoicePayeeDetails")
            }) as EInvoicePayee?
        }?.also { payee ->
            setFragmentResultListener(deletePayeeDialogId) { _, _ ->
                payee.linkedAccount?.takeIf {
                    it.isNotEmpty()
                }?.also {
                    callUs(
                        payee,
                        R.string.bgc_delete_not_eligible_dialog_title
                    )
                }
            }

            // Same pattern as the delete listener, but the follow-up dialog uses the
            // remove-auto-payment error title.
            setFragmentResultListener(removeAutoPaymentDialogId) { _, _ ->
                payee.linkedAccount?.takeIf {
                    it.isNotEmpty()
                }?.also {
                    callUs(
                        payee,
                        R.string.ptr_einvoice_remove_autopayment_error_dialog_title
                    )
                }
            }
        }
    }

    /**
     * Builds a dialog with Call and Cancel buttons under the request key "callDialogId", with the
     * payee name formatted into the error text.
     */
    private fun callUs(payee: EInvoicePayee, titleStringRes: Int) {
        AlertDialogFragment.newInstance(
            OakText(titleStringRes),
            OakText(
                getString(
                    R.string.ptr_einvoice_issuer_remove_auto_payment_error,
                    payee.name
                )
            ),
            OakText(R.string.generic_call),
            OakText(R.string.generic_cancel),
            "callDialogId"
        ).also {
            it.show(parentFragmentManager, javaClass.name)
        }
    }

}
