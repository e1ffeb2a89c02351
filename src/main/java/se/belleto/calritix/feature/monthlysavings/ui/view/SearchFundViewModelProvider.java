/*
 * Provides three callbacks for the fund search fragment, chosen by the integer mode. Modes 0 and 1
 * return view model factories built from the fragment's nav controller for
 * monthlySavings2NavGraphId, differing only in the FactoryParamHolder value, 13 versus 12. Any
 * other mode resets the confirmation-page flag.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.marketdataclassification.ui.FactoryParamHolder;
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2;
import se.belleto.calritix.general.BaseSavedStateViewModelFactory;

public final class SearchFundViewModelProvider implements Function0 {
    public final int actionId;
    public final SearchFundFragment fragment;

    public SearchFundViewModelProvider(SearchFundFragment searchFundFragment, int i) {
        this.actionId = i;
        this.fragment = searchFundFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        SearchFundFragment searchFundFragment = this.fragment;
        switch (this.actionId) {
            case 0:
                return new BaseSavedStateViewModelFactory(NavHostFragment.Companion.findNavController(searchFundFragment).b.e(R.id.monthlySavings2NavGraphId), new FactoryParamHolder(13));
            case 1:
                return new BaseSavedStateViewModelFactory(NavHostFragment.Companion.findNavController(searchFundFragment).b.e(R.id.monthlySavings2NavGraphId), new FactoryParamHolder(12));
            default:
                MonthlySavingsViewModel2 monthlySavingsViewModel = searchFundFragment.getMonthlySavingsViewModel();
                // The flag is cleared both in the field and in savedState under
                // "savedIsConfirmationPageShown", so the reset still holds after the state is
                // restored.
                monthlySavingsViewModel.isConfirmationPageShown = false;
                monthlySavingsViewModel.savedState.set(Boolean.FALSE, "savedIsConfirmationPageShown");
                return Unit.INSTANCE;
        }
    }
}
