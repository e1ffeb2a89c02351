/*
 * Fetches the key figures of one company once, when the view model is created, and publishes them
 * as a list. A failed call and an answer without figures both end as an empty list, so observers
 * get a value in both cases.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.OrganizationFundamental
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.SecurityDetailsService

/** The key figures of the company behind [stockShortName] (the security's id at the bank); none when the bank has none. */
class KeyFiguresViewModel(private val stockShortName: String) : ViewModel() {

    private val service = ListItemUtils.createService(SecurityDetailsService::class.java, "create(...)") as SecurityDetailsService

    /**
     * Only this class writes the figures; the public [fundamentals] is read-only.
     */
    private val _fundamentals = MutableLiveData<List<OrganizationFundamental>>()
    val fundamentals: LiveData<List<OrganizationFundamental>> = _fundamentals

    init {
        viewModelScope.launch {
            val result = service.getKeyFigures(stockShortName)
            // An error result fails the safe cast and becomes null, which orEmpty turns into an
            // empty list, as it does a missing list.
            _fundamentals.value = (result as? RepoResult.Success)?.data?.fundamentals.orEmpty()
        }
    }
}
