package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory
import se.belleto.calritix.feature.insurance.model.OtherBuilding

/**
 * The state of a home insurance sign-up, shared by its steps (scoped to the insurance navigation graph).
 */
class InsurancesSignUpHomeViewModel : ViewModel() {

    /** The kind of residence chosen on the first step; null before a choice. */
    val selectedCategory = MutableLiveData<HomeSignUpCategory?>()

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
