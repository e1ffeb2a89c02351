/*
 * Groups four behaviours for the e-signing result screens and step models behind one Kotlin
 * no-argument function, picked by caseIndex. Case 0 leaves the confirmation error screen, either
 * by closing it through its listener or by navigating to the signing start, depending on the link
 * URL. Case 2 finishes a confirmed signing: it records an analytics click, resets the order cache,
 * marks signing inactive on the host activity and pops back to the signing fragment. Case 1 and
 * the default return what createLazyValue gives for the owner model instead of Unit.
 */
package se.belleto.calritix.feature.esigning;

import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import se.belleto.calritix.analytics.AdobeTracker;
import se.belleto.calritix.analytics.adobe.container.AdobeClickType;
import se.belleto.calritix.analytics.adobe.model.AdobeEvent;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningAnalyticsBuilder;
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningEvents;
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningFlowStep;
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderDataCache;
import se.sparbankerna.calritix.R;

public final class ESigningResultAction implements Function0 {
    public final int caseIndex;
    public final Object owner;
    public ESigningResultAction(Object owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.caseIndex) {
            case 0: {
                EDocumentConfirmationErrorFragment fragment = (EDocumentConfirmationErrorFragment) this.owner;
                // The navigation arguments are read when the action runs. A null link, or a link
                // without a URL, leaves hasOrderId false.
                Link link = ((EDocumentConfirmationErrorFragmentArgs) fragment.args.getValue()).link;
                String url;
                boolean hasOrderId;
                if (link != null && (url = link.getUrl()) != null) {
                    hasOrderId = StringsKt.l(url, "orderId", false);
                } else {
                    hasOrderId = false;
                }
                // Example: when StringsKt.l with "orderId" returns true for the link URL, the
                // fragment is closed by name. A null link instead navigates to the signing
                // fragment with null and false as arguments.
                if (hasOrderId) {
                    AwesomeFragment.AwesomeFragmentListener listener = fragment.fragmentListener;
                    // With no listener attached, this branch does nothing and the screen stays
                    // open.
                    if (listener != null) {
                        listener.closeFragment("EDocumentConfirmationErrorFragment");
                    }
                } else {
                    FragmentExtensionsKt.navigate(fragment,
                            new EDocumentConfirmationErrorFragmentDirections.ToEDocumentSigningFragment(null, false));
                }
                result = Unit.INSTANCE;
                break;
            }
            case 1: {
                // Unlike cases 0 and 2, this returns the model's value rather than Unit.
                result = ApprovedSigningStepDataModel.createLazyValue((ApprovedSigningStepDataModel)this.owner);
                break;
            }
            case 2: {
                EDocumentSigningConfirmedFragment fragment = (EDocumentSigningConfirmedFragment) this.owner;
                ESigningFlowStep.Confirmation confirmation = new ESigningFlowStep.Confirmation(false, null, null,
                        null, 127);
                AdobeEvent event = ESigningAnalyticsBuilder.createClickEvent(ESigningEvents.CONFIRMED_DONE,
                        AdobeClickType.BUTTON, confirmation);
                // The event is tracked before the cache reset and the back-stack pop, so it is
                // sent even if a later step throws.
                AdobeTracker.INSTANCE.track(event);
                EDocumentSigningOrderDataCache cache = fragment.orderDataCache;
                if (cache != null) {
                    // Reset the cached signing order
                    Boolean keepList = Boolean.FALSE;
                    // The live data, the stored order and the order list are all reset before
                    // navigating, so whatever is shown after the pop reads an emptied cache.
                    cache.orderLiveData.o(null);
                    cache.order = null;
                    if (keepList.equals(keepList)) {
                        cache.orderList = new ArrayList<>();
                    }
                }
                // The cast assumes the host activity implements EDocumentSigningListener; any
                // other activity throws ClassCastException here.
                EDocumentSigningListener activity = (EDocumentSigningListener) fragment.getActivity();
                if (activity != null) {
                    activity.setSigningActive(false);
                }
                // Passing false keeps eDocumentSigningFragment on the stack and removes only the
                // destinations above it.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.eDocumentSigningFragment, false);
                result = Unit.INSTANCE;
                break;
            }
            default: {
                result = SigningStepDataModel.createLazyValue((SigningStepDataModel)this.owner);
            }
        }
        return result;
    }
}
