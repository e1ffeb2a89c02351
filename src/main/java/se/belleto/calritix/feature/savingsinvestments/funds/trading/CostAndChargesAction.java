/*
 * Runs one of two actions for the cost and charges screen as a Kotlin no-argument function, chosen
 * by the variant given at construction, and always returns Unit.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel;

/** Actions of {@link CostAndChargesFragment}: 0 opens the help dialog, otherwise closes. */
public final class CostAndChargesAction implements Function0 {
    public final int variant;
    public final CostAndChargesFragment fragment;

    public CostAndChargesAction(CostAndChargesFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    // Variant 0 navigates by action id alone, with no arguments, to the cost and
                    // charges help dialog through the fragment's navigation helper.
                    ActionOnlyNavDirections directions = new ActionOnlyNavDirections(R.id.toCostAndChargesHelpDialog);
                    FragmentExtensionsKt.navigate(fragment, directions);
                    return Unit.INSTANCE;
                }
            default:
                {
                    FundTradingViewModel fundTradingViewModel = fragment.viewModel;
                    // Every other variant closes through the fragment's FundTradingViewModel; if
                    // the fragment holds no view model, the call does nothing.
                    if (fundTradingViewModel != null) {
                        fundTradingViewModel.onCloseClicked();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
