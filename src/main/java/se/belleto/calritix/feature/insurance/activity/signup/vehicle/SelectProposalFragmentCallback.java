/*
 * Supplies the vehicle sign-up select-proposal fragment's callbacks by index. 0 navigates to the
 * date-and-payment step, and 2 builds the saved-state view model factory from a
 * SelectProposalViewModelInitializer with index 1. 1 and every other value return the fragment's
 * edit-mode flag.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.general.BaseSavedStateViewModelFactory;

// Each index selects one of the select proposal fragment's callbacks.
public final class SelectProposalFragmentCallback implements Function0 {
    public final int index;

    public final InsurancesSignUpVehicleSelectProposalFragment fragment;

    public SelectProposalFragmentCallback(InsurancesSignUpVehicleSelectProposalFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                {
                    ActionOnlyNavDirections directions = new ActionOnlyNavDirections(R.id.toDateAndPaymentFragment);
                    FragmentExtensionsKt.navigateSafely(this.fragment, directions);
                    return Unit.INSTANCE;
                }
            case 1:
                // invoke returns Object, so the flag comes back as a boxed Boolean. The default
                // branch gives the same value.
                return this.fragment.isEditMode();
            case 2:
                {
                    InsurancesSignUpVehicleSelectProposalFragment proposalFragment = this.fragment;
                    SelectProposalViewModelInitializer initializer = new SelectProposalViewModelInitializer(proposalFragment, 1);
                    return new BaseSavedStateViewModelFactory<>(proposalFragment, initializer);
                }
            default:
                return this.fragment.isEditMode();
        }
    }
}
