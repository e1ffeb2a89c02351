package se.belleto.calritix.feature.messaging.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.messaging.fragment.ErrorState
import se.belleto.calritix.feature.messaging.fragment.NetworkErrorState
import se.belleto.calritix.feature.messaging.fragment.ProgressState
import se.belleto.calritix.feature.messaging.fragment.SentMessagesState
import se.belleto.calritix.feature.messaging.model.FolderMessage
import se.belleto.calritix.feature.messaging.model.MessagingService

/**
 * The customer's sent messages from the sent folder's link ([sentMessagesLink]); [link] is the page still to fetch
 * (the folder comes whole, so there is none after the first).
 */
class SentMessageViewModel(
    private val sentMessagesLink: Link?,
    private val service: MessagingService = createService(MessagingService::class.java),
) : ViewModel(), ManagedViewModel {

    override val viewState = MutableLiveData<ManagedViewState>()

    val messages = mutableListOf<FolderMessage>()

    val messagesLiveData = MutableLiveData<SentMessagesState>()

    var link: Link? = null

    fun loadMessages() {
        // With no page left to fetch, the folder is fetched anew only when the screen has emptied its list.
        val url = (link ?: sentMessagesLink.takeIf { messages.isEmpty() })?.href ?: return
        if (isViewStateLoading()) return
        viewState.value = ManagedViewState.Loading
        messagesLiveData.value = ProgressState(true)
        viewModelScope.launch {
            val result = service.getSentMessages(url)
            messagesLiveData.value = ProgressState(false)
            if (result is RepoResult.Success) {
                link = null
                messages.addAll(result.data.messages)
                viewState.value = ManagedViewState.Success
            } else {
                messagesLiveData.value = if ((result as RepoResult.Error).isNetworkError()) NetworkErrorState() else ErrorState()
                viewState.value = ManagedViewState.Error()
            }
        }
    }

    fun retryLoadMessages() {
        messages.clear()
        loadMessages()
    }
}
