package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProductsRepository

/** Where the vehicle sign-up's data view model reads the product and the vehicle from. */
sealed class VehicleViewModelDataSource {

    /** The sign-up from the insurance overview: what its first step chose, kept in the products repository. */
    class InsuranceFlow(val signUpVehicleProductsRepository: InsurancesSignUpVehicleProductsRepository) : VehicleViewModelDataSource()
}
