/*
 * Shows one message thread, in one of two ways. A history message handed in through the navigation
 * args is shown at once, with no request. Otherwise the thread is fetched from its link, and its
 * first message fills the detail fields. uiState carries what the screen draws, viewState mirrors
 * each request's progress and outcome, and messageArchiveResult and threadHistoryDetails are
 * one-off events the screen collects. Archiving posts to the thread's link, with an action chosen
 * by the screen the user came from.
 */
package se.belleto.calritix.feature.messaging.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.feature.messaging.fragment.MessageDetailsFragmentArgs
import se.belleto.calritix.feature.messaging.fragment.SourceScreen
import se.belleto.calritix.feature.messaging.model.Attachment
import se.belleto.calritix.feature.messaging.model.FileAttachmentDownloadState
import se.belleto.calritix.feature.messaging.model.MessagingService
import se.belleto.calritix.feature.messaging.model.ThreadDetailsMessage

/**
 * A thread as its details show it: the latest message in full ([message], [sent], [fromName]) and the thread's
 * messages latest first ([messageList]); [chatCodeClose] when the customer may still reply.
 */
data class MessageDetailsUiState(
    val subject: String?,
    val messageList: List<ThreadDetailsMessage>,
    val chatCodeClose: Boolean,
    val message: String?,
    val sent: String?,
    val fromName: String?,
    val attachmentsList: List<Attachment>?,
    val isAutoReply: Boolean?,
)

/** A thread from the bank (read once opened), or one message of its history; archiving or bringing it back. */
class MessageDetailsViewModel(
    private val args: MessageDetailsFragmentArgs,
    private val service: MessagingService = createService(MessagingService::class.java),
) : ViewModel(), ManagedViewModel {

    /**
     * Loading while the thread or an archive toggle is in flight, then the mapped outcome of that
     * request.
     */
    override val viewState = MutableLiveData<ManagedViewState>()

    /**
     * Null until either the history message or the fetched thread is known.
     */
    val uiState = MutableStateFlow<MessageDetailsUiState?>(null)

    /**
     * Emits true after a successful archive toggle and false after any other result.
     */
    val messageArchiveResult = MutableSharedFlow<Boolean>()

    val threadHistoryDetails = MutableSharedFlow<ThreadDetailsMessage?>()

    /**
     * Starts as null and is never set by this view model's methods.
     */
    val attachmentDownloadState = MutableStateFlow<FileAttachmentDownloadState?>(null)

    init {
        val history = args.historyMessage
        if (history != null) {
            // A history message stands alone: it is the list's only item, and chatCodeClose is
            // false for it.
            uiState.value = MessageDetailsUiState(
                history.subject, listOf(history), false, history.body, history.sent, history.fromName,
                listOfNotNull(history.attachment), history.outOfOfficeMessage,
            )
        } else {
            load()
        }
    }

    private fun load() {
        // With neither a history message nor a thread link, nothing loads and viewState stays
        // unset.
        val link = args.threadLink ?: return
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.getThread(link.href)
            // viewState is set before uiState, for a failure as well as a success, so an error
            // shows even though uiState stays null.
            viewState.value = ResponseViewStateMapper.toViewState(result)
            if (result is RepoResult.Success) {
                val thread = result.data
                // The first message is taken as the latest. For an empty thread, body, sent and
                // fromName are null and the attachments list is empty.
                val latest = thread.messages.firstOrNull()
                // A thread that isn't archived can still be replied to. For example, archived =
                // false gives chatCodeClose = true.
                uiState.value = MessageDetailsUiState(
                    thread.subject, thread.messages, !thread.archived, latest?.body, latest?.sent, latest?.fromName,
                    listOfNotNull(latest?.attachment), latest?.outOfOfficeMessage,
                )
            }
        }
    }

    /** Moves the thread to the archive, or from the archive back to the inbox. */
    fun onToggleMessageArchiveStatus() {
        // A history message carries its own thread link, so toggling works from either kind of
        // entry. With neither link, nothing is posted.
        val link = args.threadLink ?: args.historyMessage?.threadLink ?: return
        // Coming from ARCHIVE_SCREEN posts to "<href>/unarchive", and coming from any other screen
        // posts to "<href>/archive".
        val action = if (args.sourceScreen == SourceScreen.ARCHIVE_SCREEN) "unarchive" else "archive"
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.post("${link.href}/$action")
            viewState.value = ResponseViewStateMapper.toViewState(result)
            messageArchiveResult.emit(result is RepoResult.Success)
        }
    }

    fun openMessageThreadHistory(message: ThreadDetailsMessage) {
        // emit suspends, so it runs in a coroutine. The flow has no replay, so with no collector
        // at that moment the event is dropped.
        viewModelScope.launch { threadHistoryDetails.emit(message) }
    }

    /** Opens a link of the message in the browser. */
    fun openUrl(uri: Uri) {
        // Starting an activity from the application context, not an activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        ApplicationContext.context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Opens the attachment's link. */
    fun downloadAttachment(attachment: Attachment) {
        // An attachment without a link does nothing. Otherwise its href opens like any other link.
        attachment.link?.let { openUrl(Uri.parse(it.href)) }
    }

    /**
     * Builds this view model from the screen's navigation args for whatever class is asked for.
     */
    class Factory(private val args: MessageDetailsFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MessageDetailsViewModel(args) as T
    }
}
