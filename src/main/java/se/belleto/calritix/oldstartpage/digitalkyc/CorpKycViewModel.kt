/*
 * Fetches the corporate KYC case when load is called and publishes it in corpKycCase for
 * observers.
 */
package se.belleto.calritix.oldstartpage.digitalkyc

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycResponse
import se.belleto.calritix.oldstartpage.service.StartPageService
import se.belleto.calritix.oldstartpage.service.startPageService

/** The corporate profile's open KYC case, read from the bank; null while there is none. */
class CorpKycViewModel(
    private val service: StartPageService = startPageService,
) : ViewModel() {

    /**
     * Unset until a fetch succeeds; it is then set to the case, which is null when the bank
     * reports none.
     */
    val corpKycCase = MutableLiveData<CorpKycResponse?>()

    fun load() {
        viewModelScope.launch {
            val result = service.fetchCorpKyc()
            // On an error the previous value stays and nothing new is posted; each call of load
            // starts its own fetch.
            if (result is RepoResult.Success) corpKycCase.value = result.data.kycCase
        }
    }
}
