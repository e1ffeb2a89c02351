/*
 * Two navigation callbacks for PhoneNumberSelectionLegacyFragment in one Function0, chosen by
 * caseId; both return Unit.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment.legacy;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.FragmentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class PhoneNumberSelectionLegacyFragmentLambda implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int caseId;
    public final PhoneNumberSelectionLegacyFragment fragment;

    public PhoneNumberSelectionLegacyFragmentLambda(PhoneNumberSelectionLegacyFragment phoneNumberSelectionLegacyFragment, int caseId) {
        this.caseId = caseId;
        this.fragment = phoneNumberSelectionLegacyFragment;
    }

    @Override
    public final Object invoke() {
        PhoneNumberSelectionLegacyFragment phoneNumberSelectionLegacyFragment = this.fragment;
        switch (this.caseId) {
            case 0:
                // caseId 0 calls j() on the fragment's NavController.
                FragmentKt.findNavController(phoneNumberSelectionLegacyFragment).j();
                break;
            default:
                // Every caseId other than 0 lands here, so any unrecognised value still navigates
                // by the toEnterPhoneNumberLegacyFragment action to the enter-number screen.
                FragmentExtensionsKt.navigate(phoneNumberSelectionLegacyFragment, new ActionOnlyNavDirections(R.id.toEnterPhoneNumberLegacyFragment));
                break;
        }
        return Unit.INSTANCE;
    }
}
