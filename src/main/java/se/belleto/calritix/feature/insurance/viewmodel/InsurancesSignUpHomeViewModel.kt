package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory
import se.belleto.calritix.feature.insurance.model.HomeSignUpProduct
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse

/**
 * The state of a home insurance sign-up, shared by its steps (scoped to the insurance navigation graph).
 */
class InsurancesSignUpHomeViewModel : ViewModel() {

    /** The kind of residence chosen on the first step; null before a choice. */
    val selectedCategory = MutableLiveData<HomeSignUpCategory?>()

    /** The home insurance being signed up for; null before the kind of residence is known. */
    var selectedProduct: HomeSignUpProduct? = null

    /** The name of the insurance a quote renews; null in a sign-up for a new insurance. */
    var productName: String? = null

    /** True in a sign-up the bank proposed (a price proposal), which has the property step. */
    var isProposalFlow = false

    /** True where a guardian signs up for a customer with a protected identity. */
    var isProtectedIdentityGuardianProposal = false

    /** What the bank tells the sign-up before anything is filled in; null until loaded. */
    val baseInfoResponse = MutableLiveData<InsuranceHomeSignUpProposalBaseInfoResponse?>()

    /** The latest price proposal (or the bank's errors of the last attempt); null before the first. */
    val proposalResponse = MutableLiveData<InsuranceHomeSignUpProposalResponse?>()

    /** The address of the residence, as entered or as the bank has it for a protected identity. */
    val streetAddress = MutableLiveData<String?>()
    val careOfAddress = MutableLiveData<String?>()
    val postalCode = MutableLiveData<String?>()
    val city = MutableLiveData<String?>()

    /** True where the customer's address is protected (the bank then gives it, and it is not shown). */
    fun hasProtectedIdentity(): Boolean = baseInfoResponse.value?.protectedIdentityInformation != null

    /** The other buildings on the property, insured with it. */
    val otherBuildings = MutableLiveData<List<OtherBuilding>?>()

    /** Set before a change the customer made themselves, so its new price is not announced. */
    var suppressPriceUpdate = false

    /** The monthly price last announced. */
    var lastPriceAmount: String? = null

    private val priceUpdateEvents = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /** The monthly price of each new price proposal, as the steps announce it. */
    val priceUpdates: SharedFlow<String> get() = priceUpdateEvents
}
