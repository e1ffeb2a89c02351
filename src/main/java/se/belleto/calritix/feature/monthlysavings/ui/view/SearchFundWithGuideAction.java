/*
 * Groups three callbacks for the guided fund search fragment under one integer mode. Mode 0
 * records a page view for fund selection in the all-funds scenario and then opens the free fund
 * search. Mode 1 shows a questions-and-answers dialog chosen by the fragment's fund flow type. Any
 * other mode returns a view model factory built from the fragment's nav controller for
 * monthlySavings2NavGraphId with FactoryParamHolder 14.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.marketdataclassification.ui.FactoryParamHolder;
import se.belleto.calritix.feature.monthlysavings.analytics.MonthlySavingsAnalyticsKt;
import se.belleto.calritix.feature.monthlysavings.analytics.MonthlySavingsAnalyticsUtils;
import se.belleto.calritix.feature.monthlysavings.ui.dialog.SustainableFundsFAQDialog;
import se.belleto.calritix.general.BaseSavedStateViewModelFactory;
import se.belleto.calritix.savingsinvestments.fragment.CommonQuestionsAndAnswersDialog;
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType;

public final class SearchFundWithGuideAction implements Function0 {
    public final int actionId;
    public final SearchFundWithGuideFragment fragment;

    public SearchFundWithGuideAction(SearchFundWithGuideFragment searchFundWithGuideFragment, int i) {
        this.actionId = i;
        this.fragment = searchFundWithGuideFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        SearchFundWithGuideFragment searchFundWithGuideFragment = this.fragment;
        switch (this.actionId) {
            case 0:
                // SELECT_FUNDS is reached statically, so setScenario changes one shared object
                // that later tracking of that page name also sees. The scenario is set to
                // ALL_FUNDS here whatever the fragment's own flow type is.
                MonthlySavingsAnalyticsUtils.MonthlySavingsPageName monthlySavingsPageName = MonthlySavingsAnalyticsUtils.MonthlySavingsPageName.SELECT_FUNDS;
                monthlySavingsPageName.setScenario(monthlySavingsPageName.getScenarioString(MonthlySavingsFundFlowType.ALL_FUNDS));
                // The page is tracked before navigating, with an empty list as the extra data.
                MonthlySavingsAnalyticsKt.trackPage(monthlySavingsPageName, EmptyList.INSTANCE);
                SearchFundWithGuideFragmentDirections.ToSearchFundFragment toSearchFundFragment = new SearchFundWithGuideFragmentDirections.ToSearchFundFragment();
                FragmentExtensionsKt.navigate(searchFundWithGuideFragment, toSearchFundFragment);
                return Unit.INSTANCE;
            case 1:
                // Only the SUSTAINABLE_FUNDS flow gets the sustainable-funds FAQ. Every other flow
                // type, including null, gets the common questions dialog.
                if (searchFundWithGuideFragment.getFundFlowType() == MonthlySavingsFundFlowType.SUSTAINABLE_FUNDS) {
                    SustainableFundsFAQDialog sustainableFundsFAQDialog = new SustainableFundsFAQDialog();
                    FragmentManager parentFragmentManager = searchFundWithGuideFragment.getParentFragmentManager();
                    // Each dialog is shown through the parent fragment manager under its own fixed
                    // tag string.
                    sustainableFundsFAQDialog.show(parentFragmentManager.d(), "se.belleto.calritix.savingsinvestments.fragment.SustainableFundsFAQDialog");
                } else {
                    CommonQuestionsAndAnswersDialog commonQuestionsAndAnswersDialog = new CommonQuestionsAndAnswersDialog();
                    FragmentManager parentFragmentManager2 = searchFundWithGuideFragment.getParentFragmentManager();
                    commonQuestionsAndAnswersDialog.show(parentFragmentManager2.d(), "se.belleto.calritix.savingsinvestments.fragment.CommonQuestionsAndAnswersDialog");
                }
                return Unit.INSTANCE;
            default:
                return new BaseSavedStateViewModelFactory(NavHostFragment.Companion.findNavController(searchFundWithGuideFragment).b.e(R.id.monthlySavings2NavGraphId), new FactoryParamHolder(14));
        }
    }
}
