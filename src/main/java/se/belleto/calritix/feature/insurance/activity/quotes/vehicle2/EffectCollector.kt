/*
 * Turns each one-off Effect from the vehicle quote view model into UI work on the owning
 * InsuranceQuotesVehicleFragment: error handling, a price bottom sheet, opening a document, a
 * customer service call, or navigation. The fragment collects it in onViewCreated from the view
 * model's effect flow through flowWithLifecycle, so effects are handled only while that lifecycle
 * is at least started. For the two edit pages it first sends the quote's current values to the
 * matching nav-graph-scoped edit view model and then navigates.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import androidx.navigation.ActionOnlyNavDirections

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.NavGraphInsurancesVehicleQuotesDirections
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.sendEditCoverageAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.sendEditMileageAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.EditCoverageLevelAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.EditMileageAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.Effect
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.extensions.callCustomerService
import se.belleto.calritix.feature.insurance.extensions.openDocument
import se.belleto.calritix.feature.insurance.extensions.showErrorDialogWithRetry
import se.belleto.calritix.feature.insurance.extensions.unbindScrollViewAdapter
import se.belleto.calritix.ui.dialog.OakBottomSheet

/**
 * Holds only the fragment, and reads the view models and the binding from it on every emit, so it
 * always works with their current instances.
 */
internal class EffectCollector(
    private val fragment: InsuranceQuotesVehicleFragment
) : FlowCollector<Effect> {
    override suspend fun emit(value: Effect) {
        val effect = value

        val fragment = fragment

        val vehicleViewModel = fragment.vehicleViewModel
        val editCoverageViewModel = fragment.editCoverageViewModel
        val editMileageViewModel = fragment.editMileageViewModel

        when (effect) {
            is Effect.GeneralError -> {
                // unbinding scroll view adapter when error is shown
                fragment.binding?.unbindScrollViewAdapter(fragment.scrollViewAdapter)
            }
            is Effect.ShowNetworkError -> {
                // Retry and cancel both go back to the fragment, which turns them into
                // OnRetryClicked and OnCancelClicked actions on the vehicle view model.
                fragment.showErrorDialogWithRetry(
                    title = effect.title,
                    description = effect.message,
                    onRetryClicked = { fragment.onRetryClicked() },
                    onCancelClicked = fragment::onCancelClicked
                )
            }
            is Effect.Cancel -> {
                // Leaves the flow by the navigation action with id cancel, without arguments.
                fragment.navigate(ActionOnlyNavDirections(R.id.cancel))
            }
            is Effect.OpenDocument -> {
                fragment.openDocument(
                    document = effect.document,
                    eventListener = fragment.commonViewModel
                )
            }
            is Effect.NavigateToPricePage -> {
                // Reuses a fragment already registered under this tag if it is an OakBottomSheet;
                // otherwise a new sheet is built from the effect's price data. A repeated effect
                // therefore does not stack a second sheet.
                val bottomSheet = fragment.childFragmentManager
                    .findFragmentByTag("INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG")
                    ?.let { it as? OakBottomSheet } ?: run {
                    InsurancePriceFragment2.show(
                        priceData = effect.priceData.copy()
                    )
                }

                // A reused sheet that is still added is left alone. Only a new or detached sheet
                // is shown, under the same tag that the lookup above searches for.
                if (!bottomSheet.isAdded) {
                    bottomSheet.show(
                        fragment.childFragmentManager,
                        "INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG"
                    )
                }
            }
            is Effect.NavigateToDocumentsPage -> {
                // Reads the related documents from the view model's current state, not from the
                // effect. When they are null, nothing happens and there is no navigation.
                fragment.vehicleViewModel
                    .state
                    .value
                    .relatedDocuments
                    ?.let {
                        val documentData = it
                        val directions = NavGraphInsurancesVehicleQuotesDirections.toDocumentsFragment(documentData)
                        fragment.navigate(directions)
                    }
            }
            is Effect.NavigateToCallUsPage -> {
                fragment.callCustomerService(null)
            }
            is Effect.NavigateToEditCoveragePage -> {
                // setting new state to EditCoverageLevel
                val state = vehicleViewModel.state.value

                // Starts from the edit view model's current page and overwrites only the coverage
                // level, the deductible fields (availability, options, amount, selected option)
                // and the product package with the quote's values. Every other field of the page
                // keeps what the edit view model already held.
                val editCoverageState = editCoverageViewModel.state.value.coverageLevelPage
                fragment.sendEditCoverageAction(
                    editCoverageViewModel,
                    EditCoverageLevelAction.OnSetArguments(
                        productType = state.productType,
                        pageArgs = editCoverageState.copy(
                            coverageLevelData = editCoverageState.coverageLevelData.copy(
                                coverageLevel = state.coverageLevelData.coverageLevel
                            ),
                            deductibleData = editCoverageState.deductibleData.copy(
                                isAvailable = state.deductibleData.isAvailable,
                                options = state.deductibleData.options,
                                amount = state.deductibleData.amount,
                                selectedOption = state.deductibleData.selectedOption,
                            ),
                            packageData = editCoverageState.packageData.copy(
                                productPackage = state.packageData.productPackage,
                            )
                        )
                    )
                )
                // Navigation runs only after the arguments have been sent to the shared edit
                // coverage view model.
                fragment.navigate(ActionOnlyNavDirections(R.id.toEditCoverageFragment))
            }
            is Effect.NavigateToEditMileagePage -> {
                val state = vehicleViewModel.state.value
                // Unlike the coverage case, the mileage and accommodation data are passed whole
                // from the quote state. Nothing is merged with what the edit view model already
                // holds.
                fragment.sendEditMileageAction(
                    editMileageViewModel,
                    EditMileageAction.OnSetArguments(
                        productType = state.productType,
                        mileageData = state.mileageData,
                        accommodationData = state.accommodationData
                    )
                )
                fragment.navigate(ActionOnlyNavDirections(R.id.toEditMileageFragment))
            }
            is Effect.NavigateToDateAndPaymentPage -> {
                // The date and payment page and the approve page get no arguments here. They open
                // by action id alone.
                fragment.navigate(ActionOnlyNavDirections(R.id.toDateAndPaymentFragment))
            }
            is Effect.NavigateToApprovePage -> {
                fragment.navigate(ActionOnlyNavDirections(R.id.toApproveFragment))
            }
        }
    }
}
