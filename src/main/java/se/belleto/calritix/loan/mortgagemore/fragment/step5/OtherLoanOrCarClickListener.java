/*
 * Serves two click handlers, and the fragment type depends on the action id. With id 0 the
 * fragment must be an add-other-loan-or-credit screen, and the click opens the savings bank
 * picker. With any other id it must be an add-car screen, and the click removes the car being
 * edited. A fragment of the wrong type fails with a ClassCastException at click time. The picker
 * path mirrors the one on the add-mortgage screen and hands its result to a
 * MortgageMoreActionHandler. The remove path rebuilds the car list without the edited entry,
 * stores it on the view model, then calls the nav controller found for the fragment.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step5;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.lending.ucl.presentation.common.picker.UCLListPickerConfig;
import se.belleto.calritix.lending.ucl.presentation.common.picker.UCLListPickerResult;
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment;
import se.belleto.calritix.loan.mortgagemore.model.CarDetail;
import se.belleto.calritix.loan.mortgagemore.model.IdName;
import se.belleto.calritix.loan.mortgagemore.model.MortgageMoreApplication;
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreSavingsBanksResponse;
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel;

public final class OtherLoanOrCarClickListener implements View.OnClickListener {
    // 0 opens the savings bank picker, anything else removes the car being edited
    public final int actionId;
    public final MortgageMoreFragment fragment;

    public OtherLoanOrCarClickListener(MortgageMoreFragment mortgageMoreFragment, int i) {
        this.actionId = i;
        this.fragment = mortgageMoreFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                {
                    // This cast only succeeds when the listener was built with an
                    // add-other-loan-or-credit fragment.
                    MortgageMoreAddOtherLoanOrCreditFragment addLoanFragment = (MortgageMoreAddOtherLoanOrCreditFragment) this.fragment;
                    MortgageMoreFragment.trackButtonClick(addLoanFragment, R.string.mortgage_more_click_savings_bank);
                    MortgageMoreSavingsBanksResponse mortgageMoreSavingsBanksResponse = (MortgageMoreSavingsBanksResponse) addLoanFragment.getViewModel().savingsBanks.getValue();
                    Collection savingsBanks = mortgageMoreSavingsBanksResponse != null ? mortgageMoreSavingsBanksResponse.getSavingsBanks() : null;
                    // If no response has loaded, or the bank list is empty, the click ends after
                    // the tracking above.
                    if (savingsBanks == null || savingsBanks.isEmpty()) {
                        return;
                    }
                    // The handler is registered before navigation, so the picker's result has a
                    // receiver; it is built with action id 2.
                    UCLListPickerResult.setListener(addLoanFragment, new MortgageMoreActionHandler(addLoanFragment, 2));
                    Iterable sortedBanks = CollectionsKt.sortedWith(savingsBanks,
                            new MortgageMoreAddOtherLoanOrCreditFragment$showSavingsBankPicker$$inlined$compareBy$1<>());
                    Integer searchHint = R.string.oak_generic_search;
                    ArrayList bankNames = new ArrayList<>();
                    // Names follow the comparator order, and banks without a name are dropped.
                    for (IdName idName : (Iterable<IdName>) sortedBanks) {
                        String name = idName.getName();
                        if (name != null) {
                            bankNames.add(name);
                        }
                    }
                    IdName selectedBank = addLoanFragment.selectedSavingsBank;
                    String selectedName;
                    // A missing selection, or a selected bank without a name, becomes the empty
                    // string.
                    if (selectedBank == null || (selectedName = selectedBank.getName()) == null) {
                        selectedName = "";
                    }
                    UCLListPickerConfig uclListPickerConfig = new UCLListPickerConfig(R.string.mortgage_more_add_other_loan_or_credits_savings_bank_main, searchHint, null, bankNames, selectedName);
                    FragmentExtensionsKt.navigate(addLoanFragment,
                            new MortgageMoreAddOtherLoanOrCreditFragmentDirections.ToUclListPicker(uclListPickerConfig));
                    return;
                }
            default:
                {
                    // This cast only succeeds when the listener was built with an add-car
                    // fragment.
                    MortgageMoreAddCarFragment addCarFragment = (MortgageMoreAddCarFragment) this.fragment;
                    MortgageMoreViewModel viewModel = addCarFragment.getViewModel();
                    // carIndex comes from this screen's navigation arguments. A negative or
                    // out-of-range value fails the range check below, so nothing is removed.
                    int carIndex = ((MortgageMoreAddCarFragmentArgs) addCarFragment.navArgs.getValue()).carIndex;
                    MortgageMoreApplication mortgageMoreApplication = (MortgageMoreApplication) viewModel.application.e();
                    List<CarDetail> carDetails;
                    if (mortgageMoreApplication != null) {
                        carDetails = mortgageMoreApplication.getCarDetails();
                    } else {
                        carDetails = null;
                    }
                    // A missing application or car list is treated as empty. toMutableList makes a
                    // copy, so the removal does not touch the list held by the application.
                    List remainingCars = CollectionsKt.toMutableList(carDetails == null ? EmptyList.INSTANCE : carDetails);
                    if (carIndex >= 0 && carIndex < remainingCars.size()) {
                        // Example: with three cars and a carIndex of 1, the new list holds the
                        // first and third cars and is stored through setCarDetails.
                        remainingCars.remove(carIndex);
                        viewModel.setCarDetails(remainingCars);
                    }
                    // This runs whether or not a car was removed.
                    NavHostFragment.Companion.findNavController(addCarFragment).j();
                    return;
                }
        }
    }
}
