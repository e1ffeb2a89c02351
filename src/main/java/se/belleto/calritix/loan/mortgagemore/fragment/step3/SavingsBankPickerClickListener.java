/*
 * Opens a searchable list picker of savings banks from the add-mortgage screen. It tracks the
 * click, reads the banks the view model currently holds, registers a result listener, sorts the
 * banks and collects their non-null names. It then navigates to the picker with the current
 * selection passed along. The picker's result goes to the AddMortgageFragmentAction registered
 * here, not to this class.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step3;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.lending.ucl.presentation.common.picker.UCLListPickerConfig;
import se.belleto.calritix.lending.ucl.presentation.common.picker.UCLListPickerResult;
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment;
import se.belleto.calritix.loan.mortgagemore.model.IdName;
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreSavingsBanksResponse;

public final class SavingsBankPickerClickListener implements View.OnClickListener {
    public final MortgageMoreAddMortgageFragment fragment;

    public SavingsBankPickerClickListener(MortgageMoreAddMortgageFragment mortgageMoreAddMortgageFragment) {
        this.fragment = mortgageMoreAddMortgageFragment;
    }

    @Override
    public final void onClick(View view) {
        MortgageMoreAddMortgageFragment mortgageMoreAddMortgageFragment = this.fragment;
        MortgageMoreFragment.trackButtonClick(mortgageMoreAddMortgageFragment, R.string.mortgage_more_click_savings_bank);
        // If no response has arrived yet, or the response has no banks, the click does nothing
        // beyond the tracking above, so the picker is never opened empty.
        MortgageMoreSavingsBanksResponse mortgageMoreSavingsBanksResponse = (MortgageMoreSavingsBanksResponse) mortgageMoreAddMortgageFragment.getViewModel().savingsBanks.getValue();
        Collection savingsBanks = mortgageMoreSavingsBanksResponse != null ? mortgageMoreSavingsBanksResponse.getSavingsBanks() : null;
        if (savingsBanks == null || savingsBanks.isEmpty()) {
            return;
        }
        // The listener is set before navigating, so the picker's result has a receiver once it
        // comes back; the action is built with id 2.
        UCLListPickerResult.setListener(mortgageMoreAddMortgageFragment, new AddMortgageFragmentAction(mortgageMoreAddMortgageFragment, 2));
        // Sorting uses the fragment's compareBy comparator, so the name list follows that order
        // and not the order in the response.
        Iterable sortedBanks = CollectionsKt.sortedWith(savingsBanks,
                new MortgageMoreAddMortgageFragment$showSavingsBankPicker$$inlined$compareBy$1<>());
        Integer searchHint = R.string.oak_generic_search;
        ArrayList bankNames = new ArrayList<>();
        for (IdName idName : (Iterable<IdName>) sortedBanks) {
            String name = idName.getName();
            // Banks without a name are skipped, so the list can be shorter than savingsBanks and
            // its positions need not line up with the response.
            if (name != null) {
                bankNames.add(name);
            }
        }
        IdName selectedBank = mortgageMoreAddMortgageFragment.selectedSavingsBank;
        String selectedName;
        // No selected bank, or a selected bank with no name, becomes the empty string.
        if (selectedBank == null || (selectedName = selectedBank.getName()) == null) {
            selectedName = "";
        }
        // The title resource is the same one the other-loan flow's savings bank picker uses.
        UCLListPickerConfig uclListPickerConfig = new UCLListPickerConfig(R.string.mortgage_more_add_other_loan_or_credits_savings_bank_main, searchHint, null, bankNames, selectedName);
        FragmentExtensionsKt.navigate(mortgageMoreAddMortgageFragment, new MortgageMoreAddMortgageFragmentDirections.ToUclListPicker(uclListPickerConfig));
    }
}
