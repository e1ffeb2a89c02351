package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProposalViewModel

/** The view model of the vehicle sign-up's package step and the callbacks of its price row, for [fragment]. */
class VehicleFragmentViewModelProvider(private val fragment: InsuranceSignUpVehicleFragment) {

    val selectVehicleProposalViewModel: InsurancesSignUpVehicleProposalViewModel
        get() = InsurancesSignUpVehicleProposalViewModel()

    /** The price row's tap: the price a month and a year. */
    fun viewInsurancePriceDetailsCallback() = fragment.viewModel.showPriceDetails()

    /** The price row's "more": as its tap. */
    fun openPackageSelectionCallback() = fragment.viewModel.showPriceDetails()
}
