/*
 * Bundles three callbacks for EnterPhoneNumberLegacyFragment in one Function0, with caseId, fixed
 * at construction, picking the body. Case 0 dismisses the fragment. Case 1 checks the phone number
 * item's text and either hands it on or shows an error. Any other value builds the phone number
 * input item.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment.legacy;

import android.os.Bundle;

import androidx.core.os.BundleKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.expensecontrol.ui.budget.BudgetObserverHandler;
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem;

public final class EnterPhoneNumberLegacyFragmentLambda implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int caseId;
    public final EnterPhoneNumberLegacyFragment fragment;

    public EnterPhoneNumberLegacyFragmentLambda(EnterPhoneNumberLegacyFragment enterPhoneNumberLegacyFragment, int caseId) {
        this.caseId = caseId;
        this.fragment = enterPhoneNumberLegacyFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                this.fragment.dismiss();
                return Unit.INSTANCE;
            case 1:
                Regex regex = new Regex(SetsKt.h(RegexOption.IGNORE_CASE));
                EnterPhoneNumberLegacyFragment enterPhoneNumberLegacyFragment = this.fragment;
                // On a match, the item's text goes into a bundle under key phoneNumber and is
                // passed to the parent fragment manager with request key
                // EnterPhoneNumberLegacyFragmentResultKey, so a receiver must use both keys as
                // spelled here.
                if (regex.f(enterPhoneNumberLegacyFragment.getPhoneNumberItem().text)) {
                    Bundle result = BundleKt.bundleOf(new Pair("phoneNumber", enterPhoneNumberLegacyFragment.getPhoneNumberItem().text));
                    enterPhoneNumberLegacyFragment.getParentFragmentManager().q0(result, "EnterPhoneNumberLegacyFragmentResultKey");
                } else {
                    // When the check fails, no result is passed on and the same input item shows
                    // the ipo_phone_number_error string instead.
                    enterPhoneNumberLegacyFragment.getPhoneNumberItem().setErrorText(R.string.ipo_phone_number_error);
                }
                return Unit.INSTANCE;
            default:
                // Any caseId other than 0 or 1 returns a new input item with empty text, labelled
                // ipo_phone_number, whose handler is a BudgetObserverHandler bound to this
                // fragment.
                return new SniTextInputItem("", R.string.ipo_phone_number, 0, null, new BudgetObserverHandler(this.fragment, 18), 1964);
        }
    }
}
