/*
 * Handles a click on one mortgage entry in the accommodation list: it tracks a list-item click,
 * then navigates to the add-mortgage screen for that entry.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.lib.analytics.model.ClickType;
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode;

public final class AccommodationItemClickAction implements Function0 {
    public final MortgageMoreAccommodationFragment fragment;
    public final int index;

    public AccommodationItemClickAction(MortgageMoreAccommodationFragment mortgageMoreAccommodationFragment, int i) {
        this.fragment = mortgageMoreAccommodationFragment;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        ClickType clickType = ClickType.LIST_ITEM;
        MortgageMoreAccommodationFragment mortgageMoreAccommodationFragment = this.fragment;
        mortgageMoreAccommodationFragment.trackClick(se.sparbankerna.calritix.R.string.mortgage_more_click_manually_added_mortgage, clickType);
        // The accommodation index and mode come from this fragment's own navigation arguments, so
        // the add-mortgage screen receives the same accommodation context as well as the clicked
        // position.
        int accommodationIndex = mortgageMoreAccommodationFragment.getArgs().accommodationIndex;
        AccommodationMode accommodationMode = mortgageMoreAccommodationFragment.getArgs().accommodationMode;
        // The argument order is mode, clicked item index, accommodation index; the index from
        // construction is the middle argument.
        FragmentExtensionsKt.navigate(mortgageMoreAccommodationFragment, new MortgageMoreAccommodationFragmentDirections.ToAddMortgageFragment(accommodationMode, this.index, accommodationIndex));
        return Unit.INSTANCE;
    }
}
