/*
 * Runs the two callbacks of KycFragment chosen by the constructor id. Id 0 closes the flow through
 * the view model, calling onCloseAfterKyc when the fragment's KYC request has succeeded and
 * onCloseClicked otherwise. Any other id navigates by the toWhyMustAnswerKycFragment action and
 * returns Unit.INSTANCE.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenInvestmentAccountViewModel;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache;
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData;

public final class KycAction implements Function0<Object> {
    // Selects which action this callback performs.
    public final int actionId;
    public final KycFragment fragment;

    public KycAction(KycFragment kycFragment, int i) {
        this.actionId = i;
        this.fragment = kycFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.actionId;
        KycFragment kycFragment = this.fragment;
        switch (i) {
            case 0:
                RequestCache requestCache = kycFragment.getRequestCache();
                AsyncRequestLiveData asyncRequestLiveData;
                // Returns null when the view model is not available.
                if (requestCache == null || (asyncRequestLiveData = requestCache.getKycRequest()) == null || !asyncRequestLiveData.isSuccess()) {
                    // A missing request cache, a missing KYC request and a request that has not
                    // succeeded are all handled the same way, as the plain close.
                    OpenInvestmentAccountViewModel appInvestmentsViewModel = kycFragment.viewModel;
                    if (appInvestmentsViewModel == null) {
                        return null;
                    }
                    appInvestmentsViewModel.onCloseClicked();
                    return Unit.INSTANCE;
                }
                // Reached only when the KYC request exists and isSuccess is true.
                OpenInvestmentAccountViewModel appInvestmentsViewModel2 = kycFragment.viewModel;
                if (appInvestmentsViewModel2 == null) {
                    return null;
                }
                appInvestmentsViewModel2.onCloseAfterKyc();
                return Unit.INSTANCE;
            default:
                // Every id other than 0 navigates here, with no check on the KYC state.
                FragmentExtensionsKt.navigate(kycFragment, new ActionOnlyNavDirections(R.id.toWhyMustAnswerKycFragment));
                return Unit.INSTANCE;
        }
    }
}
