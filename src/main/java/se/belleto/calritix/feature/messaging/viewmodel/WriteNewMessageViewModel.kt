/*
 * Drives the screen for writing a new message, or a reply to a thread when the args carry a thread
 * link. At creation it fetches the box's base info, which gives the offered subjects and the
 * attachment limits in settings; for a reply it also fetches the thread's messages. Picker
 * results, field errors, attachments and the bank's confirmation all flow into the single uiState,
 * while the text stays in messageText until sending. Each picked file is validated, listed at once
 * as uploading, announced under a shared attachment group and then uploaded; the group id gathered
 * there is sent with the message. navigation carries one-off destinations the screen must collect.
 */
package se.belleto.calritix.feature.messaging.viewmodel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.fileupload.query.WriteMessageFileUploadRequest
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.feature.messaging.NavGraphMessageBoxDirections
import se.belleto.calritix.feature.messaging.fragment.EXTRA_SELECTED_RECIPIENT
import se.belleto.calritix.feature.messaging.fragment.EXTRA_SELECTED_SUBJECT
import se.belleto.calritix.feature.messaging.fragment.SourceScreen
import se.belleto.calritix.feature.messaging.fragment.WriteNewMessageFragmentArgs
import se.belleto.calritix.feature.messaging.model.MessageSubject
import se.belleto.calritix.feature.messaging.model.MessagingService
import se.belleto.calritix.feature.messaging.model.NewMessageRequest
import se.belleto.calritix.feature.messaging.model.Recipient
import se.belleto.calritix.feature.messaging.model.ReplyInfo
import se.belleto.calritix.feature.messaging.model.ThreadDetailsMessage
import se.belleto.calritix.general.util.LinkBuilder
import se.belleto.calritix.messaging.service.GetBaseinfoResponse
import se.belleto.calritix.messaging.service.SendAttachmentRequest
import se.belleto.calritix.messaging.util.MessagingUtil
import se.belleto.calritix.ui.listitems.OakUploadItem
import se.sparbankerna.calritix.R
import java.net.URLConnection

/** A file attached to the new message. */
data class UploadedAttachment(val id: String?, val name: String?, val isUploading: Boolean?)

/** Why a file can't be attached. */
sealed class FileValidationError {
    /**
     * The file name is empty or longer than 50 characters.
     */
    object FileNameValidationError : FileValidationError()
    /**
     * maxSize is already formatted for display, such as "10 MB".
     */
    data class FileSizeValidationError(val maxSize: String) : FileValidationError()
    object FileFormatValidationError : FileValidationError()
    /**
     * maxCount is the bank's limit on files per message.
     */
    data class FileAttachmentCountExceededError(val maxCount: Int) : FileValidationError()
}

/**
 * The new message form: the subjects the bank offers ([recipients] set once they are fetched) and the chosen
 * [subject] and [recipient], or a reply's [messageHistory]; the errors of the fields; the bank's answer once sent
 * ([confirmationMessage], [responseTime]).
 */
data class WriteNewMessageUiState(
    val subjects: List<MessageSubject> = emptyList(),
    val recipients: List<Recipient>? = null,
    val subject: MessageSubject? = null,
    val recipient: Recipient? = null,
    val messageHistory: List<ThreadDetailsMessage> = emptyList(),
    val subjectError: String? = null,
    val recipientError: String? = null,
    val messageError: String? = null,
    val fileValidationError: FileValidationError? = null,
    val scrollToError: Boolean = false,
    val attachments: List<UploadedAttachment>? = null,
    val outOfOfficeMessage: String? = null,
    val confirmationMessage: String? = null,
    val responseTime: ReplyInfo? = null,
)

/**
 * Writes a new message (a subject and its recipient, the text) or a reply to the thread of [args], and sends it to
 * the bank, which keeps it, with the files attached (uploaded to the bank as they are picked, within the limits of its
 * base info).
 */
class WriteNewMessageViewModel(
    private val args: WriteNewMessageFragmentArgs,
    private val service: MessagingService = createService(MessagingService::class.java),
) : ViewModel(), ManagedViewModel {

    /**
     * Loading during the initial fetch and while sending. It also carries the error dialogs of
     * failed uploads and deletes.
     */
    override val viewState = MutableLiveData<ManagedViewState>()

    val uiState = MutableStateFlow(WriteNewMessageUiState())

    /**
     * The number of messages in a reply's history. It stays 0 for a new message or until the
     * thread loads.
     */
    val messageHistoryState = MutableStateFlow(0)

    /** Where the screen goes next: a picker, or a message of the history. */
    val navigation = MutableSharedFlow<NavDirections>()

    /**
     * Kept outside uiState, so typing emits no new state. createAndSendMessage reads it only when
     * the user sends.
     */
    var messageText: String? = null
        private set

    /**
     * The two upload states of OakUploadItem, exposed for the screen.
     */
    val uploadingStateData = OakUploadItem.UploadState.UPLOADING
    val uploadedStateData = OakUploadItem.UploadState.UPLOADED

    /** What files a new message may carry, and the bank's group of the files uploaded so far. */
    private var settings: GetBaseinfoResponse.Settings? = null
    /**
     * Null until the first announce answers. Every later announce and the sent message carry it,
     * so all files join one group.
     */
    private var attachmentGroupId: String? = null
    /**
     * Serializes announces, so a second file picked quickly waits for the first's group id instead
     * of announcing with null and opening another group.
     */
    private val announceLock = Mutex()

    init {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // The box's base info (a reply is handed no link to it: fetched through the box as for a new message).
            val baseInfo = args.baseInfoLink?.href ?: service.getMessageBoxes().let { boxes ->
                (boxes as? RepoResult.Success)?.data?.messageBoxes?.shared?.firstOrNull()?.links?.self?.href
            }
            val thread = args.threadLink
            if (thread != null) {
                // For a reply, a failed base-info fetch only leaves settings null, which means no
                // size or count limits. viewState follows the thread fetch alone.
                settings = (baseInfo?.let { service.getBaseInfo(it) } as? RepoResult.Success)?.data?.settings
                val result = service.getThread(thread.href)
                viewState.value = ResponseViewStateMapper.toViewState(result)
                if (result is RepoResult.Success) {
                    uiState.update { it.copy(messageHistory = result.data.messages) }
                    messageHistoryState.value = result.data.messages.size
                }
            } else {
                val result = baseInfo?.let { service.getBaseInfo(it) }
                // A new message without any base-info link fails with an error dialog, since there
                // are no subjects to offer.
                viewState.value = result?.let { ResponseViewStateMapper.toViewState(it) } ?: ManagedViewState.Error(showDialog = true)
                if (result is RepoResult.Success) {
                    val subjects = result.data.subjects
                    val preset = subjects.firstOrNull { it.subject == args.subject }
                    settings = result.data.settings
                    // A subject preset by the args is preselected together with its recipient, but
                    // only when it has exactly one. recipients becomes an empty list rather than
                    // null, which marks the subjects as fetched even with no preset.
                    uiState.update { it.copy(subjects = subjects, recipients = preset?.recipients ?: emptyList(), subject = preset, recipient = preset?.recipients?.singleOrNull()) }
                }
            }
        }
    }

    fun updateMessageText(text: String?) {
        messageText = text
    }

    fun subjectPickerClicked(state: WriteNewMessageUiState) {
        // Launched because emit suspends. The screen must be collecting navigation for the picker
        // to open.
        viewModelScope.launch { navigation.emit(NavGraphMessageBoxDirections.toSubjectPicker(state.subjects.toTypedArray())) }
    }

    fun recipientPickerClicked(state: WriteNewMessageUiState) {
        // The recipient picker needs a chosen subject. Without one, nothing happens.
        val subject = state.subject ?: return
        viewModelScope.launch {
            navigation.emit(NavGraphMessageBoxDirections.toMessageSubjectPicker(arrayOf(subject), subject.recipients.toTypedArray()))
        }
    }

    /** A subject chosen: its recipient with it where it has only one. */
    fun onSubjectPickerResult(bundle: Bundle) {
        val subject = BundleCompat.getParcelable(bundle, EXTRA_SELECTED_SUBJECT, MessageSubject::class.java) ?: return
        uiState.update {
            // Changing the subject resets the recipient: for example, a subject with two
            // recipients leaves recipient null until one is picked. It also clears the subject
            // error and any earlier confirmation.
            it.copy(subject = subject, recipients = subject.recipients, recipient = subject.recipients.singleOrNull(), subjectError = null, confirmationMessage = null)
        }
    }

    fun onRecipientPickerResult(bundle: Bundle) {
        val recipient = BundleCompat.getParcelable(bundle, EXTRA_SELECTED_RECIPIENT, Recipient::class.java) ?: return
        uiState.update { it.copy(recipient = recipient, recipientError = null, confirmationMessage = null) }
    }

    /** Checks the form (a subject, a recipient and a text for a new message; a text for a reply) and sends it. */
    fun createAndSendMessage() {
        val state = uiState.value
        val reply = args.threadLink
        // A null text counts as empty, so it fails the blank check below.
        val text = messageText.orEmpty()
        // The error strings only mark which fields failed. recipientError needs a chosen subject,
        // so a form with no subject shows just the subject error. Text of only spaces fails as
        // blank.
        val checked = state.copy(
            subjectError = "subject".takeIf { reply == null && state.subject == null },
            recipientError = "recipient".takeIf { reply == null && state.subject != null && state.recipient == null },
            messageError = "message".takeIf { text.isBlank() },
            confirmationMessage = null,
        )
        if (checked.subjectError != null || checked.recipientError != null || checked.messageError != null) {
            // On any field error nothing is sent, and scrollToError asks the screen to bring the
            // error into view.
            uiState.value = checked.copy(scrollToError = true)
            return
        }
        uiState.value = checked.copy(scrollToError = false)
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = if (reply != null) {
                // A reply carries no subject or recipient and is posted to "<thread
                // href>/replies".
                service.reply("${reply.href}/replies", NewMessageRequest(null, null, text, attachmentGroupId))
            } else {
                // Uses the state read before launching, so a subject picked after pressing send
                // doesn't change this request.
                service.sendMessage(NewMessageRequest(state.subject?.id, state.recipient?.id, text, attachmentGroupId))
            }
            viewState.value = ResponseViewStateMapper.toViewState(result)
            when (result) {
                is RepoResult.Success -> uiState.update { it.copy(confirmationMessage = result.data.message, responseTime = result.data.replyInfo) }
                is RepoResult.Error -> {
                    // Only the first field error of the bank's answer is shown.
                    val field = (result.errorMessages as? RemoteErrorMessages)?.fieldErrors?.firstOrNull()
                    // Each field error is replaced, so the two fields the bank didn't name are
                    // cleared. An error without field errors clears all three.
                    uiState.update {
                        it.copy(
                            subjectError = field?.message.takeIf { field?.field == "subjectId" },
                            recipientError = field?.message.takeIf { field?.field == "recipientId" },
                            messageError = field?.message.takeIf { field?.field == "body" },
                        )
                    }
                }
            }
        }
    }

    /** A message of the reply's history opens in full. */
    fun messageClicked(messageId: String) {
        val message = uiState.value.messageHistory.firstOrNull { it.id == messageId } ?: return
        // Built by hand, with the argument names that MessageDetailsViewModel reads through its
        // args. sourceScreen THREAD_HISTORY marks the message as opened from a reply's history.
        val directions = object : NavDirections {
            override val actionId: Int = R.id.toMessageDetails
            override val arguments: Bundle = bundleOf("historyMessage" to message, "sourceScreen" to SourceScreen.THREAD_HISTORY)
        }
        viewModelScope.launch { navigation.emit(directions) }
    }

    /** The system's file picker, or null (and the error) when the message has as many files as the bank takes. */
    fun attachFileSelectionPressed(): Intent? {
        val max = settings?.maxAttachments
        // Files still uploading count too. With a limit of 5 and five listed, the picker isn't
        // opened. Without settings there is no limit.
        if (max != null && uiState.value.attachments.orEmpty().size >= max) {
            uiState.update { it.copy(fileValidationError = FileValidationError.FileAttachmentCountExceededError(max)) }
            return null
        }
        // Shows only openable documents, offered as images or application files. The format is
        // checked again once a file is picked.
        return Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/*"))
    }

    fun clearFileValidationError() {
        uiState.update { it.copy(fileValidationError = null) }
    }

    /**
     * The file picked is checked (its size, a name of at most 50 characters, a format the bank takes), announced to the
     * bank and its data uploaded; it is listed as uploading until the bank has it. A refused upload drops the file.
     */
    fun handleActivityResult(result: ActivityResult) {
        // A cancelled pick or one without a URI does nothing.
        val uri = result.data?.data?.takeIf { result.resultCode == Activity.RESULT_OK } ?: return
        val context = ApplicationContext.context
        val info = MessagingUtil.getAttachmentInfo(context, uri)
        val name = info.first.orEmpty()
        val maxSize = settings?.maxFileSize
        // Only the first failing check is reported, in the order size, name, format. An unknown
        // size counts as 0 and passes. A missing name counts as empty and fails.
        val error = when {
            // The limit is shown in megabytes: for example, a limit of 10485760 reads "10 MB".
            maxSize != null && (info.second ?: 0L) > maxSize -> FileValidationError.FileSizeValidationError("${maxSize / (1024 * 1024)} MB")
            name.isEmpty() || name.length > 50 -> FileValidationError.FileNameValidationError
            FILE_TYPES.none { name.lowercase().endsWith(it) } -> FileValidationError.FileFormatValidationError
            else -> null
        }
        // A refused file is never listed or sent to the bank.
        if (error != null) return uiState.update { it.copy(fileValidationError = error) }
        val uploading = UploadedAttachment(null, name, true)
        // Listed at once as uploading, with no id until the bank answers.
        uiState.update { it.copy(attachments = it.attachments.orEmpty() + uploading) }
        viewModelScope.launch {
            val link = TdeLinkProvider.getLink("UploadAttachments")?.copy()?.resolve()
            val announced = announceLock.withLock {
                val request = link?.let { SendAttachmentRequest(it, URLConnection.guessContentTypeFromName(name), name, attachmentGroupId) }
                // A failed announce gives null but keeps any group id already held. A missing
                // upload link means no request is made at all.
                request?.let { (service.announceAttachment(it.link.url, it.body) as? RepoResult.Success)?.data }
                    .also { attachmentGroupId = it?.attachmentGroupId ?: attachmentGroupId }
            }
            val next = announced?.uploadLinks?.nextLink?.copy()?.resolve()
            // The upload goes to the next link that the announce answered with, together with that
            // answer's upload data and the file at uri.
            val uploaded = next?.let { service.uploadAttachment(it.url, WriteMessageFileUploadRequest(it.url, it.method, announced?.uploadData, uri).form(context)) }
            // done is null unless the upload itself succeeded.
            val done = uploading.copy(id = announced?.attachmentId, isUploading = false).takeIf { uploaded is RepoResult.Success }
            // Matching by identity rather than equality replaces exactly this entry: two files
            // with the same name, both uploading, are equal as data classes. A null done drops the
            // entry.
            uiState.update { state -> state.copy(attachments = state.attachments.orEmpty().mapNotNull { if (it === uploading) done else it }) }
            if (done == null) {
                // A file announced but not uploaded is also deleted at the bank, then the error
                // dialog shows.
                announced?.attachmentId?.let { deleteAtBank(it) }
                viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    /** The file is dropped at the bank (its link `MessageAttachmentDelete`), then from the list. */
    fun deleteAttachmentPressed(item: UploadedAttachment) {
        // An entry without an id, still uploading, can't be deleted.
        val id = item.id ?: return
        viewModelScope.launch {
            if (deleteAtBank(id) is RepoResult.Success) {
                // minus removes the first entry equal to item.
                uiState.update { state -> state.copy(attachments = state.attachments?.minus(item)) }
            } else {
                // This also covers deleteAtBank returning null when the delete link isn't
                // available.
                viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    private suspend fun deleteAtBank(id: String): RepoResult<Any>? {
        val template = TdeLinkProvider.getLink("MessageAttachmentDelete") ?: return null
        // Fills the attachmentId parameter of the link template, then deletes at the resolved URL.
        return service.delete(LinkBuilder(template).apply { setParameter("attachmentId", id) }.link.resolve().url)
    }

    fun attachmentClicked(item: UploadedAttachment) = Unit

    /**
     * Builds this view model from the screen's navigation args for whatever class is asked for.
     */
    class Factory(private val args: WriteNewMessageFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = WriteNewMessageViewModel(args) as T
    }

    /**
     * The formats are matched against the lowercased end of the file name, so "Scan.JPG" passes
     * and "scan.jpg.zip" doesn't.
     */
    private companion object {
        /** The formats the bank takes. */
        val FILE_TYPES = listOf(".docx", ".doc", ".pdf", ".xls", ".xlsx", ".jpeg", ".jpg", ".png", ".txt")
    }
}
