package se.belleto.calritix.feature.insurance.activity.overview.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapNotNull
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType

/**
 * The state of the accident, child and pregnancy product pages, for their base `AboutInsuranceFragment`, the
 * only caller: [load] makes the page of a product ready, and each product's flow tells its page to build its list. The
 * pages' texts are fixed; the product's documents are not loaded, since no page shows them.
 */
class AboutInsuranceDocumentsViewModel : ViewModel() {

    private val loading = MutableLiveData(false)

    /** Whether the page is loading its product. */
    val isLoading: LiveData<Boolean> = loading

    /** The products whose pages are ready. */
    private val loaded = MutableStateFlow<Set<InsuranceProductType>>(emptySet())

    val isSupportAvailableOnAccidentInsurance: Flow<Boolean> = availableFor(InsuranceProductType.ACCIDENT)
    val isSupportAvailableOnChildInsurance: Flow<Boolean> = availableFor(InsuranceProductType.CHILD)
    val isSupportAvailableOnPregnancyInsurance: Flow<Boolean> = availableFor(InsuranceProductType.PREGNANCY)

    fun load(type: InsuranceProductType) {
        loading.value = true
        loaded.value = loaded.value + type
        loading.value = false
    }

    private fun availableFor(type: InsuranceProductType): Flow<Boolean> =
        loaded.mapNotNull { types -> true.takeIf { type in types } }
}
