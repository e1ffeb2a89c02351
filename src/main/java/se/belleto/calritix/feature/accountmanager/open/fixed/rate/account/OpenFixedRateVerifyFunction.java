/*
 * Provides the no-argument actions of the verify-and-approve and account-details screens. The
 * action number picks the behaviour: approve by signing, cancel back to the savings overview, or
 * show the yield-account help sheet. Every branch returns Unit.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.datamodels.Links;
import se.belleto.calritix.feature.accountmanager.common.YieldAccountHelpBottomSheet;
import se.belleto.calritix.feature.accountmanager.model.OpenSavingsAccountResponse;
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.OpenFixedRateAccountViewModel;

public final class OpenFixedRateVerifyFunction implements Function0 {
    public final int action;
    public final Fragment fragment;

    public OpenFixedRateVerifyFunction(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.action) {
            case 0:
                VerifyAndApproveFragment verifyAndApproveFragment = (VerifyAndApproveFragment) this.fragment;
                OpenFixedRateAccountViewModel viewModel = verifyAndApproveFragment.getViewModel();
                // Signing is only attempted once all three consent boxes are ticked.
                if (viewModel.getConsentState().getCheckbox1Accepted() && viewModel.getConsentState().getCheckbox2Accepted() && viewModel.getConsentState().getCheckbox3Accepted()) {
                    OpenFixedRateAccountViewModel viewModel2 = verifyAndApproveFragment.getViewModel();
                    OpenSavingsAccountResponse openSavingsAccountResponse = verifyAndApproveFragment.getViewModel().openAccountResponse.getValue();
                    Links links = openSavingsAccountResponse != null ? openSavingsAccountResponse.getLinks() : null;
                    // If there is no open-account response, no links, or no "sign" entry, sign
                    // receives null.
                    Link link = links != null ? links.get("sign") : null;
                    viewModel2.sign(link);
                } else {
                    // The flag is set before updateConsentState so that the recomputed consent
                    // state includes the errors to show.
                    verifyAndApproveFragment.getViewModel().showConsentErrors = true;
                    verifyAndApproveFragment.getViewModel().updateConsentState();
                }
                return Unit.INSTANCE;
            // Same cancel as on the earlier screens: the view model is reset, then the stack is
            // popped back to the savings overview, which stays.
            case 1:
                VerifyAndApproveFragment verifyAndApproveFragment2 = (VerifyAndApproveFragment) this.fragment;
                verifyAndApproveFragment2.getViewModel().reset();
                NavHostFragment.Companion companion = NavHostFragment.Companion;
                NavController navController = companion.findNavController(verifyAndApproveFragment2);
                navController.popBackStack(R.id.savingsOverviewFragment, false);
                break;
            // Any other action shows the help sheet through the child fragment manager, under a
            // fixed tag.
            default:
                SelectAccountDetailsFragment selectAccountDetailsFragment = (SelectAccountDetailsFragment) this.fragment;
                new YieldAccountHelpBottomSheet().show(selectAccountDetailsFragment.getChildFragmentManager(), "OAK_BOTTOM_SHEET");
                break;
        }
        return Unit.INSTANCE;
    }
}
