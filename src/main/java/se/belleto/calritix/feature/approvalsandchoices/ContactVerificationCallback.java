/*
 * Turns one single-argument Kotlin callback into one of four behaviours of a contact-verification
 * fragment, chosen by the index fixed at construction. Index 0 records typed contact input in the
 * view model, and 1 shows a message and rebuilds the list. Index 2 finishes verification for a
 * telephone number, and any higher index does the same for an email address. Every branch returns
 * Unit, so the result carries no data.
 */
package se.belleto.calritix.feature.approvalsandchoices;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding;
import se.belleto.calritix.feature.approvalsandchoices.extensions.ViewExtensionKt;
import se.belleto.calritix.general.model.EmailAddress;
import se.belleto.calritix.general.model.TelephoneNumber;

public final class ContactVerificationCallback implements Function1 {

    /**
     * Selects the branch in invoke; every value other than 0, 1 and 2, negatives included, takes
     * the email-address branch.
     */
    public final int caseIndex;

    public final ApprovalsAndChoicesContactVerificationFragment fragment;

    public ContactVerificationCallback(ApprovalsAndChoicesContactVerificationFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.caseIndex) {
            case 0:
                {
                    // The cast accepts null, so a null input sets contactInput to null.
                    String value = (String) object;
                    this.fragment.getViewModel().contactInput = value;
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    String value = (String) object;
                    // A null message leaves the fragment untouched. The scroll is skipped when the
                    // binding or its recycler view is null, but the message and refresh still
                    // apply.
                    if (value != null) {
                        ApprovalsAndChoicesContactVerificationFragment fragment = this.fragment;
                        fragment.message = value;
                        fragment.refreshItems();
                        FragmentRecyclerViewWithToolbarBinding binding = fragment.binding;
                        if (binding != null) {
                            RecyclerView recyclerView = binding.recyclerView;
                            if (recyclerView != null) {
                                // Scroll the list back to its first item
                                ViewExtensionKt.scrollToPosition(
                                        fragment.adapter.getAdapterPosition(fragment.section.getItem(0)), recyclerView);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                // Only a non-null number completes verification. popBackStack with inclusive false
                // returns to the details destination and keeps it on the stack rather than
                // removing it.
                if ((TelephoneNumber) object != null) {
                    ApprovalsAndChoicesBaseFragment baseFragment = this.fragment;
                    baseFragment.getViewModel().onContactVerified();
                    NavHostFragment.Companion.findNavController(baseFragment)
                            .popBackStack(se.sparbankerna.calritix.R.id.approvals_and_choices_details_fragment, false);
                }
                return Unit.INSTANCE;
            default:
                // Same completion as index 2, but the argument is cast to an email address.
                if ((EmailAddress) object != null) {
                    ApprovalsAndChoicesBaseFragment baseFragment = this.fragment;
                    baseFragment.getViewModel().onContactVerified();
                    NavHostFragment.Companion.findNavController(baseFragment)
                            .popBackStack(se.sparbankerna.calritix.R.id.approvals_and_choices_details_fragment, false);
                }
                return Unit.INSTANCE;
        }
    }
}
