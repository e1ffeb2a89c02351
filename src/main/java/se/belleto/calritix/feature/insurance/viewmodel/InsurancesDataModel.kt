package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpCategoriesResponse

/** What the insurance screens of one insurance navigation graph share: loaded answers and one-time flags. */
class InsurancesDataModel : ViewModel() {

    /** True once the overview has handled the destination it was started with (a sign-up, a tab). */
    var isStartSignupHandled: Boolean? = null

    /** The kinds of residence a home insurance can be signed up for, once loaded. */
    val categoriesResponse = MutableLiveData<InsuranceHomeSignUpCategoriesResponse?>()

    /** The details of the insurance a quote or a change is about, once loaded. */
    val detailsResponse = MutableLiveData<InsuranceDetailsResponse?>()
}
