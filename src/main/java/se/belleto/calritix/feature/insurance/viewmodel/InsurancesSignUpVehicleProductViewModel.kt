package se.belleto.calritix.feature.insurance.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.feature.insurance.model.VehicleProduct
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.request.InsuranceNonLifeVehicleInformationRequest
import se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeVehicleInformationResponse

/**
 * The first step of a vehicle sign-up: the kind of vehicle chosen, its registration number, and the vehicle the
 * bank found for it in the traffic register (or why it found none).
 */
class InsurancesSignUpVehicleProductViewModel : ViewModel() {

    val selectedProduct = MutableLiveData<VehicleProduct?>()
    var licencePlateNumber: String = ""
    val vehicleInformation = MutableLiveData<InsuranceNonLifeVehicleInformationResponse?>()
    val error = MutableLiveData<String?>()
    val loading = MutableLiveData(false)

    /** Asks the bank for the vehicle with [licencePlateNumber], for the chosen kind of insurance. */
    fun lookUpVehicle(context: Context) {
        val type = selectedProduct.value?.vehicleType ?: return
        val link = TdeLinkProvider.getLink("InsuranceNonLifeVehicleInformation") ?: return
        val requestBody = InsuranceNonLifeVehicleInformationRequest(
            InsuranceProductType.valueOf(type.name),
            licencePlateNumber.replace(" ", "").uppercase()
        )
        vehicleInformation.value = null
        error.value = null
        loading.value = true
        InsuranceSignUpLoader(context).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            InsuranceNonLifeVehicleInformationResponse::class.java,
            {
                loading.value = false
                vehicleInformation.value = it
            },
            {
                loading.value = false
                error.value = it.errorMessages?.getGeneral()?.firstOrNull()?.message ?: it.plainText
            }
        )
    }
}
