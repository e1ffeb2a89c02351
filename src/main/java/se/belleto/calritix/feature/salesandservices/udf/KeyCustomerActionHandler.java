/*
 * A zero-argument callback for the key-customer screen that does one of three things, chosen by
 * mode. Mode 0 submits a form built from the navigation arguments, mode 1 asks the view model for
 * a PDF download, and any other value shows an informational bottom sheet. It always returns
 * Unit.INSTANCE, so it can be passed where Kotlin expects () -> Unit.
 */
package se.belleto.calritix.feature.salesandservices.udf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavArgsLazy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.salesandservices.KeyCustomerFragmentArgs;
import se.belleto.calritix.feature.salesandservices.components.FormBottomSheet;
import se.belleto.calritix.feature.salesandservices.model.FormInfo;
import se.belleto.calritix.feature.salesandservices.udf.viewmodel.KeyCustomerAction;

public final class KeyCustomerActionHandler implements Function0 {

    public final int mode;
    public final KeyCustomerFragment fragment;

    public KeyCustomerActionHandler(KeyCustomerFragment fragment, int mode){
        this.mode = mode; this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                KeyCustomerFragment fragment = this.fragment;
                NavArgsLazy navArgsLazy = fragment.navArgsLazy;
                // The flow argument is the first FormInfo value and informationMessage is the
                // second.
                FormInfo formInfo = new FormInfo(((KeyCustomerFragmentArgs) navArgsLazy.getValue()).flow,
                        ((KeyCustomerFragmentArgs) navArgsLazy.getValue()).informationMessage, null, 4, null);
                // Both submit and download go through the view model's handleAction.
                fragment.getViewModel().handleAction(new KeyCustomerAction.SubmitForm(formInfo));
            }break;
            case 1: {
                this.fragment.getViewModel().handleAction(new KeyCustomerAction.DownloadPdf());
            } break;
            default: {
                Fragment context = this.fragment;
                FragmentActivity activity = context.getActivity();
                // With no activity, such as when the fragment is detached, there is no fragment
                // manager and the bottom sheet is not shown.
                FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
                if (fragmentManager != null) {
                    // The sheet is shown under the tag "FORM_BOTTOM_SHEET", with its heading and
                    // content taken from string resources.
                    FormBottomSheet.Companion.newInstance(context.getString(R.string.nyckelkund_bottom_text_heading),
                            context.getString(R.string.nyckelkund_bottom_text_content))
                            .show(fragmentManager, "FORM_BOTTOM_SHEET");
                }
            }break;
        }
        return Unit.INSTANCE;
    }
}
