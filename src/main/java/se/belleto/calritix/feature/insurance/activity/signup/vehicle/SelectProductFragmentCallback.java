/*
 * Handles the vehicle sign-up select-product fragment's callbacks by index: the view model
 * factory, validation, navigation to level selection, back handling and two retry paths.
 * Validation and retry share instances of this class. Index 3 validates with an index 1 instance
 * as the item supplier. Index 5 resets the data view model's selections and then hands the product
 * view model's error handler an index 2 instance and an index 3 instance. Index 4 calls
 * finishIfBackStackEmpty and then clears the selected product. Indices 6 and above delegate to the
 * fragment's retryAction.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle;

import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.ActionOnlyNavDirections;

import com.xwray.groupie.GroupAdapter;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.extensions.GroupieExtensionsKt;
import se.belleto.calritix.feature.insurance.model.InsuranceLevel;
import se.belleto.calritix.feature.insurance.model.ProposedInsuranceLevel;
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse;
import se.belleto.calritix.feature.insurance.view.InsuranceErrorLoadingListItem;
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpRegNbrInputListItem;
import se.belleto.calritix.feature.insurance.view.OperationalMessagesSection;
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleDataViewModel;
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProductViewModel;
import se.belleto.calritix.general.BaseSavedStateViewModelFactory;
import se.belleto.calritix.lib.insurance.view.ErrorDisplayingGroup;

// Each index selects one of the select product fragment's callbacks.
public final class SelectProductFragmentCallback implements Function0 {
    /**
     * Any value from 6 up, and any negative value, falls through to retryAction.
     */
    public final int index;

    public final InsurancesSignUpVehicleSelectProductFragment fragment;

    public SelectProductFragmentCallback(InsurancesSignUpVehicleSelectProductFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Unit unit = Unit.INSTANCE;
        InsurancesSignUpVehicleSelectProductFragment fragment = this.fragment;
        switch (index) {
            case 0:
                // The factory creates its view models through SelectProductViewModelInitializer
                // with index 1.
                return new BaseSavedStateViewModelFactory<>(fragment, new SelectProductViewModelInitializer(fragment, 1));
            case 1:
                {
                    // Returns three items in order: the error-loading item, the operational
                    // messages section and the item using the insurances oak input layout. The
                    // first and last are found in the adapter by layout resource.
                    GroupAdapter adapter = fragment.groupAdapter;
                    int errorLoadingLayoutId = InsuranceErrorLoadingListItem.layoutId;
                    ErrorDisplayingGroup.ErrorDisplayingItem item = GroupieExtensionsKt.findErrorDisplayingItem(R.layout.list_item_insurance_error_loading,
                            adapter);
                    OperationalMessagesSection messagesSection = (OperationalMessagesSection) fragment.operationalMessagesSection.getValue();
                    int regNbrInputLayoutId = InsuranceSignUpRegNbrInputListItem.layoutId;
                    return ArraysKt.A(new ErrorDisplayingGroup[]{item, messagesSection,
                            GroupieExtensionsKt.findErrorDisplayingItem(R.layout.list_item_insurances_oak_input,
                            adapter)});
                }
            case 2:
                FragmentExtensionsKt.navigateSafely(fragment,
                        new ActionOnlyNavDirections(R.id.toSelectLevelFragment));
                return unit;
            case 3:
                fragment.validateItems(new SelectProductFragmentCallback(fragment, 1));
                return unit;
            case 4:
                se.belleto.calritix.feature.insurance.extensions.FragmentExtensionsKt.finishIfBackStackEmpty(fragment);
                // The selected product is cleared only after the back-stack call has run.
                fragment.getProductViewModel().selectedProduct.o(null);
                return unit;
            case 5:
                {
                    // Reset the level to the proposed one and clear the dependent selections before retrying.
                    InsurancesSignUpVehicleDataViewModel dataViewModel = fragment.getDataViewModel();
                    SavedStateHandle.SavingStateLiveData insuranceLevel = dataViewModel.insuranceLevel;
                    InsuranceVehicleProposalBaseInfoResponse response = (InsuranceVehicleProposalBaseInfoResponse) dataViewModel.proposalData.baseInfo.e();
                    ProposedInsuranceLevel proposedLevel;
                    InsuranceLevel level;
                    // When the base info or its proposed level is absent, the level is set to null
                    // rather than left unchanged.
                    if (response != null && (proposedLevel = response.getProposedInsuranceLevel()) != null) {
                        level = proposedLevel.getInsuranceLevel();
                    } else {
                        level = null;
                    }
                    insuranceLevel.o(level);
                    // All five selections are set to null before retry is called, so the retry
                    // sees the reset state.
                    dataViewModel.selectedDeductible.o(null);
                    dataViewModel.selectedCoverage.o(null);
                    dataViewModel.selectedExtras.o(null);
                    dataViewModel.selectedProposal.o(null);
                    dataViewModel.selectedPrice.o(null);
                    InsurancesSignUpVehicleProductViewModel productViewModel = fragment.getProductViewModel();
                    SelectProductFragmentCallback onNavigate = new SelectProductFragmentCallback(fragment, 2);
                    SelectProductFragmentCallback onValidate = new SelectProductFragmentCallback(fragment, 3);
                    // Argument order matters: the index 2 instance, which navigates to level
                    // selection, goes first and the index 3 instance, which validates, goes
                    // second.
                    productViewModel.errorHandler.retry(onNavigate, onValidate);
                    return unit;
                }
            case 6:
                {
                    // Case 6 and the default branch both run the fragment's stored retryAction and
                    // return Unit.
                    fragment.retryAction.invoke();
                    return unit;
                }
            default:
                {
                    fragment.retryAction.invoke();
                    return unit;
                }
        }
    }
}
