package se.belleto.calritix.feature.swish.utils

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

interface ExternalNavigationAlertFragment {
    fun handleNavigation(navigationType: ExternalNavigationType)

    /**
     * The listener must use the same key as the dialog, or the chosen action never arrives.
     */
    fun registerResultListener(fragment: Fragment) {
        // A result whose payload is missing or of another type is ignored.
        fragment.setFragmentResultListener(FRAGMENT_RESULT_KEY) { _, bundle ->
            (bundle.get("bundledPayload") as? ExternalNavigationType)?.let(::handleNavigation)
        }
    }

    companion object {
        private const val FRAGMENT_RESULT_KEY = "dialogExternalAppNavigation"

        @JvmStatic
        fun showExternalNavigationAlert(fragmentManager: FragmentManager, uri: String) {
            val title = OakText(R.string.open_document_external_dialog_title)
            val message = OakText(R.string.open_document_external_dialog_message)
            val positiveButton = OakText(R.string.generic_continue)
            val negativeButton = OakText(R.string.generic_cancel)
            val payload = bundleOf(
                "bundledPayload" to ExternalNavigationType.OpenPdf(uri),
            )
            AlertDialogFragment
                .newInstance(
                    title = title,
                    message = message,
                    positiveButtonText = positiveButton,
                    negativeButtonText = negativeButton,
                    requestKey = FRAGMENT_RESULT_KEY,
                    requestData = payload,
                ).show(fragmentManager, "javaClass")
        }
    }
}
