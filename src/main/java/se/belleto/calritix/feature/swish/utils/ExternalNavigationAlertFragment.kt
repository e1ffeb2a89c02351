/*
 * Asks the user before leaving the app and routes the answer back to the implementing fragment.
 * Both show functions open an AlertDialogFragment under one shared request key, with an
 * ExternalNavigationType stored under "bundledPayload". The instance function stores OpenBrowser,
 * and the companion function stores OpenPdf with the given uri. registerResultListener reads that
 * payload back on a positive click and passes it to handleNavigation, so it must be registered for
 * either dialog's answer to arrive. The contact-center object opens the dialler separately.
 */
package se.belleto.calritix.feature.swish.utils

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

interface ExternalNavigationAlertFragment {
    /**
     * Receives only payloads from positive clicks, and each implementer decides what every
     * navigation type does.
     */
    fun handleNavigation(navigationType: ExternalNavigationType)

    /**
     * Calling this again on the same fragment replaces the earlier listener for the same key.
     */
    fun registerResultListener(fragment: Fragment) {
        // A result whose payload is missing or of another type is ignored, and so is the dialog's "no".
        fragment.setFragmentResultListener(FRAGMENT_RESULT_KEY) { _, bundle ->
            if (AlertDialogFragment.getClickType(bundle) != AlertDialogFragment.ClickType.POSITIVE) return@setFragmentResultListener
            (bundle.getBundle(AlertDialogFragment.RESULT_REQUEST_DATA)?.get("bundledPayload") as? ExternalNavigationType)?.let(::handleNavigation)
        }
    }

    /** Asks before the bank's page opens in the browser; a yes comes back as [ExternalNavigationType.OpenBrowser]. */
    fun showExternalNavigationAlert(fragmentManager: FragmentManager) {
        // The payload key here must match the one read in registerResultListener, or a confirmed
        // choice is silently dropped.
        AlertDialogFragment.newInstance(
            title = OakText(R.string.open_link_dialog_title),
            message = OakText(R.string.ptr_swish_external_redirect_alert_message),
            positiveButtonText = OakText(R.string.generic_continue),
            negativeButtonText = OakText(R.string.generic_cancel),
            requestKey = FRAGMENT_RESULT_KEY,
            requestData = bundleOf("bundledPayload" to ExternalNavigationType.OpenBrowser),
        ).show(fragmentManager, "javaClass")
    }

    /** The bank's contact center: [launch] opens the dialler at its number. */
    object CONTACT_CENTER_URI {
        /**
         * ACTION_DIAL only fills in the number in the dialler and does not place the call.
         * startActivity throws ActivityNotFoundException when no app can dial.
         */
        fun launch(fragment: Fragment) = fragment.startActivity(
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fragment.getString(R.string.phone_support_number_contact_center)))
        )
    }

    companion object {
        /**
         * The two dialogs and the listener all share this one key.
         */
        private const val FRAGMENT_RESULT_KEY = "dialogExternalAppNavigation"

        @JvmStatic
        fun showExternalNavigationAlert(fragmentManager: FragmentManager, uri: String) {
            val title = OakText(R.string.open_document_external_dialog_title)
            val message = OakText(R.string.open_document_external_dialog_message)
            val positiveButton = OakText(R.string.generic_continue)
            val negativeButton = OakText(R.string.generic_cancel)
            // bundleOf accepts the payload only if it is Parcelable or Serializable, and throws
            // IllegalArgumentException otherwise.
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
