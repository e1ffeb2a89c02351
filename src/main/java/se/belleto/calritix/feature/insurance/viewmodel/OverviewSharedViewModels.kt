package se.belleto.calritix.feature.insurance.viewmodel

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceData
import se.belleto.calritix.feature.insurance.model.Insurance
import se.belleto.calritix.feature.insurance.model.SelectedHomeQuoteData
import se.belleto.calritix.feature.insurance.model.SelectedVehicleQuoteData

/** What the insurance screens of one activity know of the customer, shared between them. */
class InsuranceCustomerInformationViewModel : ViewModel() {

    /** Makes the view model for the screens of [product]'s insurance. */
    @Suppress("UNUSED_PARAMETER")
    class Factory(product: HealthLifeInsuranceData) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = InsuranceCustomerInformationViewModel() as T
    }
}

/** The insurance whose details the overview opens, shared with the details screens of its graph. */
class InsuranceDetailsArgsViewModel : ViewModel() {
    var insurance: Insurance? = null
}

/**
 * The insurance whose quote is being changed, shared with the quote screens of the overview's graph; what is
 * chosen is also kept in [savedState], so the quote screens find it after the process is recreated.
 */
class InsuranceQuotesEditArgsViewModel(handle: SavedStateHandle) : ViewModel() {
    val savedState = SavedState(handle)

    var selectedHomeQuoteData: SelectedHomeQuoteData? = handle["savedSelectedHomeQuoteData"]

    var selectedVehicleQuoteData: SelectedVehicleQuoteData? = handle["savedSelectedVehicleQuoteData"]

    /** The saved state of the view model, written under a key. */
    class SavedState(private val handle: SavedStateHandle) {
        fun save(value: Parcelable, key: String) = handle.set(key, value)
    }
}

/** The vehicle products of a vehicle sign-up, shared with the sign-up screens of the overview's graph. */
class InsurancesSignUpVehicleProductsRepository : ViewModel()
