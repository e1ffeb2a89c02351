package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.feature.insurance.model.Insurance
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpCategoriesResponse

/** What the insurance screens of one insurance navigation graph share: loaded answers and one-time flags. */
class InsurancesDataModel : ViewModel() {

    /** True once the overview has handled the destination it was started with (a sign-up, a tab). */
    var isStartSignupHandled: Boolean? = null

    /** The kinds of residence a home insurance can be signed up for, once loaded. */
    val categoriesResponse = MutableLiveData<InsuranceHomeSignUpCategoriesResponse?>()

    /** The details of the insurance the details screen shows (and a quote or a change is about), once loaded. */
    val detailsLiveData = MutableLiveData<InsuranceDetailsResponse?>()

    /** The details of the insurance's next contract period, once loaded. */
    val newContractPeriodLiveData = MutableLiveData<InsuranceDetailsResponse?>()

    /** Whether the bank lets the customer change the agreement shown. */
    fun canEditCurrentAgreement(): Boolean = detailsLiveData.value.isEditable()

    /** Whether the bank lets the customer change the agreement of the next contract period. */
    fun canEditNewContractPeriod(): Boolean = newContractPeriodLiveData.value.isEditable()

    /** Whether the loaded details are of a home insurance. */
    fun isHomeInsurance(): Boolean = loadedInsurance()?.isHomeInsurance == true

    /** Whether the loaded details are of a vehicle insurance. */
    fun isVehicleInsurance(): Boolean = loadedInsurance()?.isVehicleInsurance == true

    private fun loadedInsurance(): Insurance? = detailsLiveData.value?.agreement?.type?.let { Insurance(type = it) }

    private fun InsuranceDetailsResponse?.isEditable(): Boolean = this?.agreement?.editable == true
}
