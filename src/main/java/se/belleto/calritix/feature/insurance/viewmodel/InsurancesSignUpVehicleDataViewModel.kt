package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.feature.insurance.activity.signup.vehicle.VehicleViewModelDataSource
import se.belleto.calritix.feature.insurance.model.VehicleProduct
import se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeVehicleInformationResponse

/** The vehicle sign-up's product and vehicle, as its [source] gives them. */
class InsurancesSignUpVehicleDataViewModel(source: VehicleViewModelDataSource) : ViewModel() {

    val vehicleProduct: LiveData<VehicleProduct?>

    /** The vehicle the bank found in the traffic register. */
    val vehicleData: LiveData<InsuranceNonLifeVehicleInformationResponse?>

    init {
        when (source) {
            is VehicleViewModelDataSource.InsuranceFlow -> {
                vehicleProduct = source.signUpVehicleProductsRepository.vehicleProduct
                vehicleData = source.signUpVehicleProductsRepository.vehicleInformation
            }
        }
    }
}
