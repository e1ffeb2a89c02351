/*
 * Opens the read-more PDF for the virtual assistant card. The resource path is resolved against
 * the current session, and the result is handed to a file reader as application/pdf. Any failure
 * while opening is logged and shown as a no-PDF-reader dialog on the host fragment.
 */
package se.belleto.calritix.oldstartpage.virtualassistant

import androidx.core.net.toUri
import kotlin.jvm.internal.FunctionReferenceImpl
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.core.ui.extensions.fileReaderIntent
import se.belleto.calritix.core.ui.extensions.openFileReader
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

internal class VirtualAssistantPdfOpener(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {

    override fun invoke() {
        // The receiver must be a VirtualAssistantSwidget; this cast is outside runCatching, so a
        // wrong receiver throws instead of showing the dialog.
        val swidget = receiver as VirtualAssistantSwidget
        val userSession: UserSession = sessionStore.currentSession()
        val localBaseUrl = userSession.resolveUrl(swidget.host.context?.getString(R.string.virtual_assistant_welcome_message_read_more_url_path)) ?: ""
        // An empty or unresolved URL does nothing, and a null host context skips the open inside
        // runCatching.
        if (localBaseUrl.isNotEmpty()) {
            runCatching {
                swidget.host.context?.also {
                    it.openFileReader(localBaseUrl.toUri().fileReaderIntent("application/pdf"))
                }
            }.onFailure {
                Logger.delegate.logError("${it.message}")

                AlertDialogFragment.newInstance(
                    OakText(R.string.error_no_pdf_reader_title),
                    OakText(R.string.error_no_pdf_reader),
                    OakText(R.string.generic_ok)
                ).showNow(swidget.host.fragment.childFragmentManager, "javaClass")
            }
        }
    }
}
