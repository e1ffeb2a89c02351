package se.belleto.calritix.savingsinvestments.extensions

import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows [message] (under [title], none when blank) in a dialog with an OK button; its result goes
 * to [requestKey] when one is given.
 */
fun showErrorMessage(message: String?, title: String?, fragmentManager: FragmentManager, requestKey: String?) {
    AlertDialogFragment.newInstance(
        title = title?.takeIf { it.isNotBlank() }?.let { OakText(it) },
        message = message?.let { OakText(it) },
        positiveButtonText = OakText(R.string.generic_ok),
        requestKey = requestKey ?: AlertDialogFragment.DEFAULT_REQUEST_KEY,
    ).show(fragmentManager)
}
