/*
 * Function1 callback whose mode, fixed at construction, picks one of two behaviours. Mode 0 takes
 * field data, writes each field into the header's text views, then shows or hides the information
 * area. Any other mode takes a response state and passes it, with the binding and fragment, to the
 * fragment's static onResponseState. Both branches return Unit, as the Kotlin function type
 * requires.
 */
package se.belleto.calritix.feature.paymenttransfer.quicktransfer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentQuickTransferBinding;
import se.belleto.calritix.feature.paymenttransfer.databinding.HeaderQuickTransferBinding;
import se.belleto.calritix.feature.paymenttransfer.quicktransfer.model.QuickTransferFieldData;
import se.belleto.calritix.feature.paymenttransfer.quicktransfer.viewmodel.QuickTransferViewModel;
import se.belleto.calritix.lib.payment.utils.ResponseState;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.utils.OakText;

public final class QuickTransferStateObserver implements Function1 {
    public final int mode;
    public final FragmentQuickTransferBinding binding;
    public final QuickTransferFormFragment fragment;

    public QuickTransferStateObserver(FragmentQuickTransferBinding fragmentQuickTransferBinding, QuickTransferFormFragment quickTransferFormFragment, int i) {
        this.mode = i;
        this.binding = fragmentQuickTransferBinding;
        this.fragment = quickTransferFormFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Every mode other than 0 falls to the default branch, so 1, 2 or a negative value all
        // reach the response handler. The argument is cast unchecked, so a mode paired with the
        // wrong value type throws ClassCastException at the cast.
        switch (this.mode) {
            case 0:
                QuickTransferFieldData quickTransferFieldData = (QuickTransferFieldData) obj;
                HeaderQuickTransferBinding headerQuickTransferBinding = this.binding.header;
                OakInformationArea informationArea = this.binding.informationArea;
                headerQuickTransferBinding.accountFrom.setText(quickTransferFieldData.accountFrom);
                headerQuickTransferBinding.accountTo.setText(quickTransferFieldData.accountTo);
                headerQuickTransferBinding.dateLabel.setText(quickTransferFieldData.dateLabel);
                headerQuickTransferBinding.amount.setText(quickTransferFieldData.amount);
                headerQuickTransferBinding.paymentDate.setText(quickTransferFieldData.paymentDate);
                headerQuickTransferBinding.reference.setText(quickTransferFieldData.reference);
                // The view model's isIsk flag wins over infoDebtor: when it is true the fixed
                // string resource is shown and infoDebtor is ignored even if it is non-null.
                // Visibility 0 is View.VISIBLE.
                if (((QuickTransferViewModel) this.fragment.viewModel.getValue()).isIsk) {
                    informationArea.setVisibility(0);
                    informationArea.setContentText(new OakText(R.string.ptr_payment_isk_message));
                } else {
                    String infoDebtor = quickTransferFieldData.infoDebtor;
                    // Visibility is shown when infoDebtor is present and hidden otherwise, so an
                    // area made visible by an earlier emission is hidden when infoDebtor later
                    // turns null.
                    if (infoDebtor != null) {
                        informationArea.setVisibility(0);
                        informationArea.setContentText(infoDebtor);
                    } else {
                        // 8 is View.GONE, so the area takes no layout space rather than leaving a
                        // blank gap.
                        informationArea.setVisibility(8);
                    }
                }
                return Unit.INSTANCE;
            default:
                ResponseState responseState = (ResponseState) obj;
                // onResponseState is static, so it gets the binding and fragment from this
                // observer's fields as arguments.
                QuickTransferFormFragment.onResponseState(this.binding, this.fragment, responseState);
                return Unit.INSTANCE;
        }
    }
}
