/*
 * Runs the two callbacks of ReviewFragment chosen by the constructor id. Id 0 builds an e-signing
 * intent from the signing link in the cached create-account response and launches it through
 * firstResultLauncher, recording the sign button in analytics first. Any other id closes the flow
 * by finishing the host activity, except while the view model reports the open-account request as
 * in progress, when the call is ignored. The fragment's openAccountLogic, data cache and view
 * model are all read when the callback fires, so the outcome depends on what the fragment holds at
 * that moment.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.datamodels.Links;
import se.belleto.calritix.core.navigation.ESigningNavigation;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.analytics.AnalyticsOpenInvestmentsAccount;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenInvestmentAccountDataCache;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenInvestmentAccountDataCacheKt;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.SigningOrderCreateAccountResponse;
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData;

public final class ReviewAction implements Function0<Object> {
    // Selects which action this callback performs.
    public final int actionId;
    public final ReviewFragment fragment;

    public ReviewAction(ReviewFragment reviewFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = reviewFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.actionId;
        ReviewFragment reviewFragment = this.fragment;
        switch (i) {
            case 0:
                OpenAccountLogic openAccountLogic = reviewFragment.openAccountLogic;
                // signingIntent stays null unless the logic, the data cache, a cached create-account
                // response and a context all exist; any missing piece makes the sign tap do
                // nothing.
                Object signingIntent = null;
                if (openAccountLogic != null) {
                    Context context = reviewFragment.getContext();
                    OpenInvestmentAccountDataCache dataCache = OpenInvestmentAccountDataCacheKt.openInvestmentAccountDataCache(context);
                    if (dataCache != null) {
                        RequestCache requestCache = dataCache.getRequestCache();
                        AsyncRequestLiveData responseData = requestCache != null ? requestCache.getOpenAccountRequest() : null;
                        // currentData is cast without a check, so the open-account request must
                        // hold a SigningOrderCreateAccountResponse, or the cast throws
                        // ClassCastException.
                        SigningOrderCreateAccountResponse signingOrderCreateAccountResponse = (SigningOrderCreateAccountResponse) (responseData != null ? responseData.currentData() : null);
                        if (!(signingOrderCreateAccountResponse == null || context == null)) {
                            Links links = signingOrderCreateAccountResponse.getLinks();
                            // A response without links still reaches createIntent, with a null
                            // signing link.
                            signingIntent = ESigningNavigation.createIntent(context, links != null ? links.getSigningLink() : null);
                        }
                    }
                }
                // Launches signing only while the account is not yet confirmed.
                if (signingIntent != null) {
                    OpenAccountLogic openAccountLogic2 = reviewFragment.openAccountLogic;
                    // A null logic at this point also suppresses the launch, even though an intent
                    // was built.
                    if (openAccountLogic2 != null && !openAccountLogic2.isConfirmed()) {
                        AnalyticsOpenInvestmentsAccount analyticsOpenInvestmentsAccount = reviewFragment.analytics;
                        if (analyticsOpenInvestmentsAccount != null) {
                            // Analytics is recorded before the launch, and a null analytics object
                            // only skips the tracking, never the launch.
                            analyticsOpenInvestmentsAccount.trackDestination(R.id.sign_button);
                        }
                        reviewFragment.firstResultLauncher.launch((android.content.Intent) signingIntent);
                    }
                }
                return Unit.INSTANCE;
            default:
                OpenAccountLogic openAccountLogic3 = reviewFragment.openAccountLogic;
                RequestCache requestCache;
                AsyncRequestLiveData asyncRequestLiveData;
                // The early return needs every link non-null and a request in progress. If
                // openAccountLogic, its request cache, its open-account request or the view model
                // is null, or the request is idle, control falls through and the activity is
                // finished. This path reads the request cache from openAccountLogic, not from the
                // data cache used by id 0.
                if (!(openAccountLogic3 == null || (requestCache = openAccountLogic3.getRequestCache()) == null || (asyncRequestLiveData = requestCache.getOpenAccountRequest()) == null || reviewFragment.getViewModel() == null || !reviewFragment.getViewModel().isRequestInProgress())) {
                    return Unit.INSTANCE;
                }
                Activity activity = reviewFragment.getActivity();
                if (activity != null) {
                    // finish ends the whole host activity, not just this fragment; a detached
                    // fragment makes this a no-op.
                    activity.finish();
                }
                return Unit.INSTANCE;
        }
    }
}
