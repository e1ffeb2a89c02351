/*
 * Default texts for the network error dialog come from string resources. A null customRetryButton
 * leaves the retry button to the host's generic try-again text.
 */
package se.belleto.calritix.core.ui.util

import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The texts of the network error dialog a [NetworkErrorDialogHost] shows. */
data class NetworkErrorDialogConfig(
    val title: OakText = OakText(R.string.error_dialog_network_error_title),
    val message: OakText = OakText(R.string.error_dialog_network_error_sending_request),
    val customRetryButton: OakText? = null,
    val cancelButton: OakText = OakText(R.string.generic_cancel)
)

val defaultNetworkErrorDialogConfig = NetworkErrorDialogConfig()
