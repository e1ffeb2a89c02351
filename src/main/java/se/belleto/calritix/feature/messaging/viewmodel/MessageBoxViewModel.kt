/*
 * Fetches the message boxes once, when the view model is created. On success it publishes the
 * folders' fetch links through messageBoxes, and uiState tells the screen whether that single load
 * is still running or has failed.
 */
package se.belleto.calritix.feature.messaging.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.messaging.extensions.buildFetchLinks
import se.belleto.calritix.feature.messaging.model.MessagesFetchLinks
import se.belleto.calritix.feature.messaging.model.MessagingService

/** The newer message box: the links of its folders ([messageBoxes]), fetched once from the bank. */
class MessageBoxViewModel(
    private val service: MessagingService = createService(MessagingService::class.java),
) : ViewModel() {

    data class UiState(val isLoading: Boolean = false, val isError: Boolean = false)

    val messageBoxes = MutableLiveData<MessagesFetchLinks>()

    /**
     * Starts as loading, so the screen shows progress until the fetch launched in init answers.
     */
    val uiState = MutableLiveData(UiState(isLoading = true))

    init {
        viewModelScope.launch {
            val result = service.getMessageBoxes()
            if (result is RepoResult.Success) messageBoxes.value = result.data.buildFetchLinks()
            // Loading ends whatever the result. isError is set only for an Error, and messageBoxes
            // then stays unset.
            uiState.value = UiState(isError = result is RepoResult.Error)
        }
    }
}
