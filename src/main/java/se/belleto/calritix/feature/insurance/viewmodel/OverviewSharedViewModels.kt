package se.belleto.calritix.feature.insurance.viewmodel

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceData
import se.belleto.calritix.feature.insurance.model.Insurance
import se.belleto.calritix.feature.insurance.model.SelectedHomeQuoteData
import se.belleto.calritix.feature.insurance.model.SelectedVehicleQuoteData

/** What the insurance screens of one activity know of the customer, shared between them. */
class InsuranceCustomerInformationViewModel : ViewModel() {

    /** The signed-in customer, as the accident insurance's product page asks of them. */
    fun customerInformation(): InsuranceCustomerInformation = InsuranceCustomerInformation(sessionStore.session.birthDate)

    /** Forgets what it knows of the customer: nothing, as it reads the session anew on each call. */
    fun clearData() = Unit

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

/**
 * The vehicle products of a vehicle sign-up, shared with the sign-up screens of the overview's graph: the insurance
 * the sign-up is for and the vehicle the bank found for it, set by the sign-up's first step as it goes on.
 */
class InsurancesSignUpVehicleProductsRepository : ViewModel() {
    val vehicleProduct = androidx.lifecycle.MutableLiveData<se.belleto.calritix.feature.insurance.model.VehicleProduct?>()
    val vehicleInformation =
        androidx.lifecycle.MutableLiveData<se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeVehicleInformationResponse?>()
}

/** The customer born on [birthDate] (yyyyMMdd; null when the session does not know it). */
class InsuranceCustomerInformation(private val birthDate: String?) {

    /** A customer of 65 or more, whose accident insurance covers less (used by the product page). */
    fun isElderly(): Boolean {
        val born = birthDate?.let { runCatching { LocalDate.parse(it, DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull() } ?: return false
        return !born.plusYears(65).isAfter(LocalDate.now())
    }
}
