package se.belleto.calritix.feature.messaging.fragment

import android.content.Intent
import android.net.Uri
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.messaging.model.MessageThread

/** A folder's threads as the bank answered. */
sealed class MessagesLoadResult {
    data class Success(val messages: List<MessageThread>) : MessagesLoadResult()
    data class Error(val error: RepoResult.Error<*>) : MessagesLoadResult()
}

/** A link tapped in a message's content: the bank's own pages, others, or one that is no link. */
sealed class ContentLinkClickResult(val uri: Uri?) {
    class External(uri: Uri) : ContentLinkClickResult(uri)
    class Internal(uri: Uri) : ContentLinkClickResult(uri)
    object InvalidContent : ContentLinkClickResult(null)

    /** Opens the link in the browser (nothing for no link). */
    fun openInBrowser() {
        val uri = uri ?: return
        ApplicationContext.context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Where a message's details were opened from: the details' archive action reads it. */
enum class SourceScreen { INBOX_SCREEN, ARCHIVE_SCREEN, SENT_SCREEN, THREAD_HISTORY }
