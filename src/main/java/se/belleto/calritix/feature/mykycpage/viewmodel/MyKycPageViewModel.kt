/*
 * Loads the KYC answers once per view model and shares them with the flow's pages. The raw
 * response, the question list and the loading status each live in their own LiveData. Pages read
 * questions either by observing them or synchronously through getProcessedQuestions.
 */
package se.belleto.calritix.feature.mykycpage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.mykycpage.model.KycAreasResponse
import se.belleto.calritix.feature.mykycpage.model.KycPageQuestion

/** The customer's know-your-customer answers, per area, shared by the pages of the "my KYC" flow. */
class MyKycPageViewModel : ViewModel() {

    private val service = createService(MyKycPageService::class.java)

    /**
     * A non-null value marks the answers as loaded, and load skips the request while it is set.
     */
    private val areasResponse = MutableLiveData<KycAreasResponse?>()

    private val _questions = MutableLiveData<List<KycPageQuestion>>()

    /** The questions, once fetched. */
    val questions: LiveData<List<KycPageQuestion>> = _questions

    private val _viewState = MutableLiveData<ManagedViewState>()
    val viewState: LiveData<ManagedViewState> = _viewState

    fun getAreasResponse(): LiveData<KycAreasResponse?> = areasResponse

    /**
     * Synchronous read that returns an empty list until a fetch has succeeded.
     */
    fun getProcessedQuestions(): List<KycPageQuestion> = _questions.value.orEmpty()

    /** Fetches the answers, unless they are here already and [force] is false. */
    fun load(force: Boolean = false) {
        // Only a finished success sets areasResponse, so two calls made before the first result
        // both send a request.
        if (!force && areasResponse.value != null) return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // On error, the earlier response and questions are kept and only viewState changes.
            when (val result = service.getKycAnswers()) {
                is RepoResult.Success -> {
                    areasResponse.value = result.data
                    // A response without questions yields an empty list, not null.
                    _questions.value = result.data.questions.orEmpty()
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(
                    errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(),
                    showDialog = result.isNetworkError(),
                )
            }
        }
    }
}
