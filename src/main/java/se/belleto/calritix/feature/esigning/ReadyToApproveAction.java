/*
 * Wraps the approve and cancel buttons of the ready-to-approve signing screen as a Kotlin
 * no-argument function chosen by caseIndex. Both paths first track a button event. Approve then
 * asks the view model to approve, while cancel clears the order cache and pops back to the signing
 * fragment.
 */
package se.belleto.calritix.feature.esigning;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.analytics.adobe.container.AdobeClickType;
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningEvents;
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderDataCache;
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderViewModel;
import se.sparbankerna.calritix.R;

public final class ReadyToApproveAction implements Function0 {
    public final int caseIndex;
    public final EDocumentSigningReadyToApproveFragment fragment;

    public ReadyToApproveAction(EDocumentSigningReadyToApproveFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                this.fragment.trackApproveEvent(
                        ESigningEvents.READY_APPROVE,
                        AdobeClickType.BUTTON
                );
                EDocumentSigningOrderViewModel viewModel = this.fragment.viewModel;
                // A null view model makes approve a no-op, but the approve event has already been
                // tracked by then.
                if (viewModel != null) {
                    viewModel.approve();
                }
                return Unit.INSTANCE;
            }
            default: {
                this.fragment.trackApproveEvent(
                        ESigningEvents.READY_CANCEL,
                        AdobeClickType.BUTTON
                );
                // Cancel clears the cache before popping back, and passing false to popBackStack
                // keeps eDocumentSigningFragment itself on the stack.
                EDocumentSigningOrderDataCache cache = this.fragment.getDataCache();

                if (cache != null) {
                    cache.clear();
                }
                NavHostFragment.Companion.findNavController(this.fragment).popBackStack(R.id.eDocumentSigningFragment, false);
                return Unit.INSTANCE;
            }
        }
    }
}
