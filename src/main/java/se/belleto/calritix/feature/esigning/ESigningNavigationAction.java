/*
 * Bundles three e-signing UI actions as Kotlin no-argument functions, using caseIndex to decide
 * how owner and argument are cast and used. Case 0 navigates from the finalized step details to
 * the current-status screen and passes argument as the step data. Case 1 tracks a ready-order
 * click and opens the order details for the step model's ID. Any other index tracks a
 * change-of-ID-method click and starts the login flow through the fragment's launcher. Each path
 * returns Unit.
 */
package se.belleto.calritix.feature.esigning;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.analytics.adobe.container.AdobeClickType;
import se.belleto.calritix.core.navigation.login.LoginNavigationKt;
import se.belleto.calritix.core.navigation.login.SlimLoginInformation;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningEvents;
import se.sparbankerna.calritix.R;

public final class ESigningNavigationAction implements Function0 {
    /**
     * owner and argument are typed as Object and cast inside invoke. A caller that pairs them with
     * the wrong caseIndex gets a ClassCastException only when the action runs.
     */
    public final Object argument;
    public final int caseIndex;
    public final Object owner;

    public ESigningNavigationAction(int caseIndex, Object owner, Object argument) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        Unit result;
        switch (this.caseIndex) {
            case 0: {
                FragmentExtensionsKt.navigate((EDocumentFinalizedSigningStepDetailsFragment) this.owner,
                        new EDocumentFinalizedSigningStepDetailsFragmentDirections.NavigateToCurrentStatus((BaseSigningStepDataModel) this.argument));
                result = Unit.INSTANCE;
                break;
            }
            case 1: 
            {
                // In this case owner holds the data model and argument holds the fragment, the
                // reverse of the other two cases.
                SigningStepDataModel model = (SigningStepDataModel) this.owner;
                EDocumentSigningReadyToApproveFragment fragment = (EDocumentSigningReadyToApproveFragment) this.argument;

                String id = model.getId();
                // Without an ID there is nothing to navigate to, so neither the analytics event
                // nor the navigation happens.
                if (id != null) {
                    fragment.trackApproveEvent(
                            ESigningEvents.READY_ORDER,
                            AdobeClickType.LIST_ITEM
                    );

                    FragmentExtensionsKt.navigate(
                            fragment,
                            new EDocumentSigningReadyToApproveFragmentDirections
                                    .NavigateToSigningOrderDetails(id)
                    );
                }

                result = Unit.INSTANCE;
                break;
            }
            default: {
                EDocumentSigningStepFragment fragment = (EDocumentSigningStepFragment) this.owner;
                ArrayList data = (ArrayList) this.argument;

                Context context = fragment.getContext();
                // A detached fragment has no context, so the event is skipped as well and tracking
                // only happens when a launch does.
                if (context != null) {
                    fragment.trackEvent(
                            ESigningEvents.CHANGE_ID_METHOD,
                            AdobeClickType.BUTTON
                    );

                    // The login screen is given the documents icon and the signing inbox title
                    // resources, and the third argument is passed as null.
                    Intent intent = LoginNavigationKt.createLoginIntent(
                            context,
                            new SlimLoginInformation(
                                    R.drawable.icon_drawer_documents,
                                    R.string.edocument_signing_inbox_title
                            ),
                            null
                    );


                    fragment.loginLauncher.launch(intent);
                }

                result = Unit.INSTANCE;
                break;
            }
        }
        return result;
    }
}
