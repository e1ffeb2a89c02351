/*
 * Fetches what the fund or index holds once, when the view model is created, and publishes it as a
 * list. A failed answer and an answer without a list both end as an empty list, so a value is set
 * in both cases.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.SecurityDetailsService
import se.belleto.calritix.savingsinvestments.model.FundExposure

/** What the fund or index [instrumentId] holds, the largest part first; none where the bank gives none. */
class FundExposuresViewModel(private val instrumentId: String) : ViewModel() {

    private val service = ListItemUtils.createService(SecurityDetailsService::class.java, "create(...)") as SecurityDetailsService

    /**
     * Only this class writes the list; observers get the read-only [exposures].
     */
    private val _exposures = MutableLiveData<List<FundExposure>>()
    val exposures: LiveData<List<FundExposure>> = _exposures

    init {
        viewModelScope.launch {
            // The safe cast turns any result other than a success into null, and orEmpty then
            // turns that null, or a missing list, into an empty list.
            _exposures.value = (service.getExposures(instrumentId) as? RepoResult.Success)?.data?.exposures.orEmpty()
        }
    }
}
