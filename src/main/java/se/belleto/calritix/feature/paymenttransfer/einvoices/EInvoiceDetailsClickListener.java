/*
 * Routes clicks on the e-invoice details fragment by a case index set at construction. Case 0
 * copies the view model's base info into the shared PaymentTransferBaseInfoCache, then opens the
 * from-account graph with the current from account. Case 2 copies the amount, due date, note and
 * toggle state from the binding into the view model, then calls registerPayment with its
 * registration id. Case 3 only shows a confirmation dialog under the id eInvoiceDeleteDialogId.
 * The default case opens the date picker at the parsed due date.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoices;

import android.app.Activity;
import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.util.DateUtil;
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceDetailsBinding;
import se.belleto.calritix.feature.paymenttransfer.extensions.AmountConversionKt;
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache;
import se.belleto.calritix.lib.payment.model.BaseInfoAccount;
import se.belleto.calritix.paymenttransfer.util.PaymentTransferUtil;
import se.belleto.calritix.ui.utils.OakText;

/**
 * Click handling for the e-invoice details screen: 0 opens the from-account picker,
 * 1 navigates back, 2 saves the entered values and pays the e-invoice with them, 3 asks to delete the e-invoice,
 * anything else opens the date picker.
 */
public final class EInvoiceDetailsClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final EInvoiceDetailsFragment fragment;

    public EInvoiceDetailsClickListener(EInvoiceDetailsFragment eInvoiceDetailsFragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = eInvoiceDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        EInvoiceDetailsFragment eInvoiceDetailsFragment = this.fragment;
        int i = this.caseIndex;

        switch (i) {

            case 0: {
                PaymentTransferBaseInfoCache paymentTransferBaseInfoCache = PaymentTransferBaseInfoCache.INSTANCE;
                // The cache is written before navigating, so it holds the current base info by the
                // time the from-account graph opens.
                paymentTransferBaseInfoCache.setBaseInfo(eInvoiceDetailsFragment.getViewModel().baseInfoState.getValue());

                RecipientAccount recipientAccount = null;
                BaseInfoAccount baseInfoAccount = eInvoiceDetailsFragment.getViewModel().getFromAccount();
                if (baseInfoAccount != null) {
                    // With no from account on the view model, null is passed to the destination in
                    // its place.
                    recipientAccount = PaymentTransferUtil.INSTANCE.toRecipientAccount(baseInfoAccount, false);
                }

                EInvoiceDetailsFragmentDirections.ToNavGraphFromAccount toNavGraphFromAccount =
                        new EInvoiceDetailsFragmentDirections.ToNavGraphFromAccount(recipientAccount, true);
                FragmentExtensionsKt.navigate(eInvoiceDetailsFragment, toNavGraphFromAccount);
                return;
            }
            case 1: {
                // popBackStack returns false when nothing is left to pop, and the activity is then
                // finished so the click still leaves the screen. A fragment with no activity does
                // nothing in that case.
                if (!FragmentKt.findNavController(eInvoiceDetailsFragment).popBackStack()) {
                    Activity activity = eInvoiceDetailsFragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                return;
            }
            case 2: {
                FragmentEInvoiceDetailsBinding fragmentEInvoiceDetailsBinding = eInvoiceDetailsFragment.getBinding();
                // With a null binding, no values are saved and registerPayment is not called.
                if (fragmentEInvoiceDetailsBinding != null) {
                    eInvoiceDetailsFragment.getViewModel().savedAmount = AmountConversionKt.parseAmount(String.valueOf(fragmentEInvoiceDetailsBinding.eInvoiceAmountEditText.getText()));
                    eInvoiceDetailsFragment.getViewModel().savedDueDate = eInvoiceDetailsFragment.getDueDateText();
                    eInvoiceDetailsFragment.getViewModel().savedNoteToSelf = String.valueOf(fragmentEInvoiceDetailsBinding.eInvoiceNoteToSelfEditText.getText());
                    eInvoiceDetailsFragment.getViewModel().setNoteToSelfChecked(fragmentEInvoiceDetailsBinding.noteToSelfToggle.switchView.isChecked());
                    // registerPayment runs last, after every saved field is set, so it works with
                    // the values just read from the screen rather than earlier ones.
                    eInvoiceDetailsFragment.getViewModel().registerPayment(eInvoiceDetailsFragment.getViewModel().getRegistrationId());
                }
                return;
            }
            case 3: {
                OakText title = new OakText(R.string.ptr_e_invoice_delete_title);
                OakText message = new OakText(R.string.ptr_e_invoice_delete_message);
                OakText positiveText = new OakText(R.string.ptr_e_invoice_delete_positive_button_text);
                OakText cancelText = new OakText(R.string.generic_cancel);
                // No deletion happens here. The dialog is shown on the parent fragment manager
                // with the tag "javaClass".
                AlertDialogFragment.Companion.newInstance(title, message, positiveText, cancelText, "eInvoiceDeleteDialogId", null).show(eInvoiceDetailsFragment.getParentFragmentManager(), "javaClass");
                return;
            }

            default: {
                // Any index above 3, or a negative one, lands here. The picker starts from the due
                // date text currently shown, parsed by DateUtil.parseDate.
                eInvoiceDetailsFragment.showDatePicker(DateUtil.parseDate(eInvoiceDetailsFragment.getDueDateText()));
            }
        }
    }
}
