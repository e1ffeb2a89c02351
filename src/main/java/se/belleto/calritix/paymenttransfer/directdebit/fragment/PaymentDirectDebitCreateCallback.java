/*
 * Runs one of two click actions on the direct-debit creation screen, chosen by mode. Mode 0 opens
 * the payer number help bottom sheet, and any other mode asks whether to open the agreement PDF in
 * an external app. Each branch first checks its own click tracker on the fragment through
 * isClickAllowed and does nothing if the click is refused. Both branches return Unit, so the
 * object can serve as a Kotlin no-argument callback.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.BelletoOnItemClickListener;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.ui.utils.OakText;

public final class PaymentDirectDebitCreateCallback implements Function0 {
    public final int mode;
    public final PaymentDirectDebitCreateFragment fragment;

    public PaymentDirectDebitCreateCallback(PaymentDirectDebitCreateFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Stays null when the fragment has no activity, and the help sheet is then skipped without
        // any message.
        FragmentManager fragmentManager = null;
        switch (this.mode) {
            case 0: {
                PaymentDirectDebitCreateFragment fragment = this.fragment;
                if (BelletoOnItemClickListener.isClickAllowed(fragment.payerNumberHelpClickTracker, fragment)) {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        fragmentManager = activity.getSupportFragmentManager();
                    }
                    if (fragmentManager != null) {
                        new PaymentDirectDebitCreateFragment.PayerNumberHelpBottomSheet().show(fragmentManager, "OAK_BOTTOM_SHEET");
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                PaymentDirectDebitCreateFragment fragment = this.fragment;
                if (BelletoOnItemClickListener.isClickAllowed(fragment.documentClickTracker, fragment)) {
                    String pdfUrl = fragment.pdfUrl;
                    if (pdfUrl != null) {
                        // The URL is stored in the dialog's bundle under bundledPDFUrl, so
                        // whatever handles the continue result can read it back. Without a URL no
                        // dialog is shown.
                        AlertDialogFragment.Companion.newInstance(new OakText(R.string.open_document_external_dialog_title), new OakText(R.string.open_document_external_dialog_message), new OakText(R.string.generic_continue), new OakText(R.string.generic_cancel), "dialogExternalAppNavigation", BundleKt.bundleOf(new Pair<>("bundledPDFUrl", pdfUrl))).show(fragment.getParentFragmentManager(), "javaClass");
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
