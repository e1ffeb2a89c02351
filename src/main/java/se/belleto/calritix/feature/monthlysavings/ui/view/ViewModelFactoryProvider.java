/*
 * Supplies view model factories for the account fragment. Mode 0 builds the factory from the
 * fragment's nav controller for monthlySavings2NavGraphId with FactoryParamHolder 5. Any other
 * mode builds it from the fragment itself with FactoryParamHolder 6.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.marketdataclassification.ui.FactoryParamHolder;
import se.belleto.calritix.general.BaseSavedStateViewModelFactory;

public final class ViewModelFactoryProvider implements Function0 {
    public final int actionId;
    public final AccountFragment fragment;

    public ViewModelFactoryProvider(AccountFragment accountFragment, int i) {
        this.actionId = i;
        this.fragment = accountFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.actionId;
        AccountFragment accountFragment = this.fragment;
        switch (i) {
            case 0:
                return new BaseSavedStateViewModelFactory(NavHostFragment.Companion.findNavController(accountFragment).b.e(R.id.monthlySavings2NavGraphId), new FactoryParamHolder(5));
            default:
                // Every mode other than 0 lands here, so an unexpected mode value still yields a
                // factory, built on the fragment rather than on the nav graph.
                return new BaseSavedStateViewModelFactory(accountFragment, new FactoryParamHolder(6));
        }
    }
}
