package se.belleto.calritix.feature.messaging.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.feature.messaging.fragment.ContentLinkClickResult
import se.belleto.calritix.feature.messaging.fragment.MessagesLoadResult
import se.belleto.calritix.feature.messaging.model.MessageThread
import se.belleto.calritix.feature.messaging.model.MessagingService
import se.belleto.calritix.feature.messaging.model.ThreadsResponse

/** What the customer may do in the box: write new messages, and whether the box is a sole proprietorship's. */
data class UserBaseInfo(val canSeeMessages: Boolean, val isSoleProprietorship: Boolean)

/**
 * The threads of the inbox or the archive ([threadsLink]); the inbox also reads the box's base info
 * ([userBaseInfoLink]) for its new message button.
 */
class InboxOrArchiveMessageViewModel(
    private val userBaseInfoLink: Link?,
    private val threadsLink: Link?,
    private val service: MessagingService = createService(MessagingService::class.java),
) : ViewModel(), ManagedViewModel {

    override val viewState = MutableLiveData<ManagedViewState>()

    val threads = mutableListOf<MessageThread>()

    val loadResult = MutableLiveData<MessagesLoadResult>()

    val content = MutableLiveData<ThreadsResponse>()

    val contentLinkClick = MutableLiveData<ContentLinkClickResult>()

    val userBaseInfo = MutableLiveData<UserBaseInfo>()

    /** The folder is fetched whole, so once loaded there is no further page. */
    private var loaded = false

    fun reset() {
        threads.clear()
        loaded = false
    }

    fun loadMessages() {
        val link = threadsLink ?: return
        if (loaded || isViewStateLoading()) return
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            userBaseInfoLink?.let { baseInfo ->
                (service.getBaseInfo(baseInfo.href) as? RepoResult.Success)?.data?.let {
                    userBaseInfo.value = UserBaseInfo(it.canSeeMessages, it.isSoleProprietorship)
                }
            }
            loadResult.value = when (val result = service.getThreads(link.href)) {
                is RepoResult.Success -> MessagesLoadResult.Success(result.data.threads.orEmpty())
                is RepoResult.Error -> MessagesLoadResult.Error(result)
            }
        }
    }

    /** The folder's threads, whole (a new view is handed the last answer again before its own arrives). */
    fun onLoadMessagesSuccess(messages: List<MessageThread>) {
        loaded = true
        threads.clear()
        threads.addAll(messages)
        viewState.value = ManagedViewState.Success
        content.value = ThreadsResponse(messages)
    }

    fun onLoadMessagesError(error: RepoResult.Error<*>) {
        viewState.value = ResponseViewStateMapper.toViewState(error)
    }

    /** Builds the view model from the page's arguments (those of InboxOrArchiveMessageFragment.newInstance). */
    class Factory(private val arguments: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val isArchive = arguments.getBoolean("argumentIsArchiveFragment")
            val baseInfo = BundleCompat.getParcelable(arguments, "argumentMessagesBaseInfoLink", Link::class.java)
            val threads = BundleCompat.getParcelable(arguments, "argumentThreadMessagesLink", Link::class.java)
            return InboxOrArchiveMessageViewModel(if (isArchive) null else baseInfo, threads) as T
        }
    }
}
