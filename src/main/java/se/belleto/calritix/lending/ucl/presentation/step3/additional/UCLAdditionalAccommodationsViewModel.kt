/*
 * Defines the accommodation response and the Retrofit service that the accommodation step's view
 * model also uses. It loads the accommodations once, when the view model is created, and publishes
 * them as LiveData.
 */
package se.belleto.calritix.lending.ucl.presentation.step3.additional

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.ucl.domain.model.UCLAccommodation

data class UCLAccommodationsResponse(val accommodations: List<UCLAccommodation> = emptyList())

interface UCLAccommodationService {
    /**
     * A relative path, resolved by Retrofit against the base URL of the service it is built into.
     */
    @GET("ucl/accommodations")
    suspend fun accommodations(): RepoResult<UCLAccommodationsResponse>
}

/** Loads the accommodations the bank knows of for the applicant, to choose a further one from. */
class UCLAdditionalAccommodationsViewModel(
    private val service: UCLAccommodationService = createService(UCLAccommodationService::class.java),
) : ViewModel() {

    /**
     * Holds no value until the load ends, then a list that is empty on failure.
     */
    private val _liveData = MutableLiveData<List<UCLAccommodation>>()
    val liveData: LiveData<List<UCLAccommodation>> = _liveData

    init {
        viewModelScope.launch {
            val result = service.accommodations()
            // A failed call or missing data becomes an empty list rather than null. distinct()
            // drops entries that are equal by equals, so [A, B, A] becomes [A, B].
            _liveData.value = (result as? RepoResult.Success)?.data?.accommodations.orEmpty().distinct()
        }
    }
}
