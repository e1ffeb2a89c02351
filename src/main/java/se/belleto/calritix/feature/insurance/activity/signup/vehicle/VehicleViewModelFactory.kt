/*
 * Supplies the view model provider with a vehicle sign-up data view model built on the given
 * source.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleDataViewModel

/** Creates the vehicle sign-up's data view model on [source]. */
class VehicleViewModelFactory(private val source: VehicleViewModelDataSource) : ViewModelProvider.Factory {
    /**
     * Whatever modelClass is asked for, it returns the data view model, cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = InsurancesSignUpVehicleDataViewModel(source) as T
}
