/*
 * Bundles four unrelated callbacks for the monthly-savings screens into one Function0 whose target
 * object and integer mode are fixed at construction. invoke casts the target to the type that the
 * mode expects, so a mismatched pair fails with a ClassCastException. Mode 0 opens editing of a
 * saving from the fund-savings details fragment and uses the "spi_edit_savings_refactored" feature
 * flag to choose between two edit destinations. Mode 1 forwards to a DialogConfirmAction. The
 * remaining modes return view model factories built from the fragment's nav controller for
 * monthlySavings2NavGraphId.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view;

import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.marketdataclassification.ui.FactoryParamHolder;
import se.belleto.calritix.feature.monthlysavings.domain.model.Allocation;
import se.belleto.calritix.feature.monthlysavings.domain.model.Allocations;
import se.belleto.calritix.feature.monthlysavings.model.SavingInfo;
import se.belleto.calritix.feature.monthlysavings.model.SelectedFund;
import se.belleto.calritix.feature.monthlysavings.model.SelectedFundInfo;
import se.belleto.calritix.feature.monthlysavings.ui.args.RegularSavingData;
import se.belleto.calritix.general.BaseSavedStateViewModelFactory;

public final class MonthlySavingsDetailsAction implements Function0 {
    public final int actionId;
    public final Object target;

    /**
     * Each mode must be paired with its target type: 0 with
     * MonthlySavingsFundSavingsDetailsFragment, 1 with DialogConfirmAction, 2 with
     * FundInformationFragment, and any other value with MonthlySavingsStartOrEditFragment.
     */
    public MonthlySavingsDetailsAction(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.target;
        switch (this.actionId) {
            case 0:
                MonthlySavingsFundSavingsDetailsFragment monthlySavingsFundSavingsDetailsFragment = (MonthlySavingsFundSavingsDetailsFragment) obj;
                // The flag is read on every invoke, so a change to it affects the next call
                // without the callback being rebuilt.
                boolean isEnabled = FeatureFlagsKt.featureFlags.isEnabled("spi_edit_savings_refactored");
                if (isEnabled) {
                    SavingsInfo savingsInfo = (SavingsInfo) monthlySavingsFundSavingsDetailsFragment.getViewModel().savingsInfo.e();
                    // When the view model holds no savings info yet, a freshly built SavingsInfo
                    // is used so that navigation still happens, with whatever id and name that
                    // object carries.
                    if (savingsInfo == null) {
                        savingsInfo = new SavingsInfo();
                    }
                    SavingInfo savingInfo = new SavingInfo(savingsInfo.id, savingsInfo.name);
                    RegularSavingData regularSavingData = ((MonthlySavingsDetailsFragmentArgs) monthlySavingsFundSavingsDetailsFragment.navArgs.getValue()).regularSavingData;
                    // The repeating flag comes from the navigation args and is false when no
                    // RegularSavingData was passed.
                    MonthlySavingsFundSavingsDetailsFragmentDirections.ToMonthlySavingsEditSavingFragment toMonthlySavingsEditSavingFragment = new MonthlySavingsFundSavingsDetailsFragmentDirections.ToMonthlySavingsEditSavingFragment(savingInfo, regularSavingData != null && regularSavingData.isRepeating);
                    FragmentExtensionsKt.navigate(monthlySavingsFundSavingsDetailsFragment, toMonthlySavingsEditSavingFragment);
                } else {
                    SavingsInfo savingsInfo2 = (SavingsInfo) monthlySavingsFundSavingsDetailsFragment.getViewModel().savingsInfo.e();
                    if (savingsInfo2 == null) {
                        savingsInfo2 = new SavingsInfo();
                    }
                    String str = savingsInfo2.id;
                    Allocations allocations = (Allocations) monthlySavingsFundSavingsDetailsFragment.getViewModel().allocations.e();
                    if (allocations == null) {
                        // When no allocations are loaded, a freshly built Allocations is used
                        // instead, and its list drives the loop below.
                        allocations = new Allocations(3, null);
                    }
                    Iterable<Allocation> list = allocations.getList();
                    // collectionSizeOrDefault pre-sizes the list to the allocation count when the
                    // list is a Collection, and to 10 otherwise.
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (Allocation allocation : list) {
                        // Each allocation maps to one SelectedFund, with an empty first field and
                        // its percentage, amount, fund id and name copied across. Two allocations
                        // therefore give two selected funds in the same order.
                        arrayList.add(new SelectedFund("", allocation.getPercentage(), allocation.getAmount(), allocation.getFundId(), allocation.getName()));
                    }
                    // The saving id, the mapped funds and a true flag travel together to the older
                    // edit destination.
                    SelectedFundInfo selectedFundInfo = new SelectedFundInfo(str, arrayList, true);
                    MonthlySavingsFundSavingsDetailsFragmentDirections.ToEditMonthlySavingFragment toEditMonthlySavingFragment = new MonthlySavingsFundSavingsDetailsFragmentDirections.ToEditMonthlySavingFragment(selectedFundInfo);
                    FragmentExtensionsKt.navigate(monthlySavingsFundSavingsDetailsFragment, toEditMonthlySavingFragment);
                }
                return Unit.INSTANCE;
            case 1:
                ((DialogConfirmAction) obj).invoke();
                return Unit.INSTANCE;
            case 2:
                FundInformationFragment fundInformationFragment = (FundInformationFragment) obj;
                // Unlike modes 0 and 1, this mode returns a factory instead of Unit, and it
                // differs from the default branch only in the FactoryParamHolder value, 9 here
                // versus 11 below.
                return new BaseSavedStateViewModelFactory(NavHostFragment.Companion.findNavController(fundInformationFragment).b.e(R.id.monthlySavings2NavGraphId), new FactoryParamHolder(9));
            default:
                MonthlySavingsStartOrEditFragment monthlySavingsStartOrEditFragment = (MonthlySavingsStartOrEditFragment) obj;
                return new BaseSavedStateViewModelFactory(NavHostFragment.Companion.findNavController(monthlySavingsStartOrEditFragment).b.e(R.id.monthlySavings2NavGraphId), new FactoryParamHolder(11));
        }
    }
}
