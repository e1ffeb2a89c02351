package se.belleto.calritix.feature.invoice.scanner.extension

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/** Shows a question with two buttons; the answer comes back as a fragment result under [requestKey]. */
fun Fragment.showDialog(
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
    @StringRes positiveButtonRes: Int,
    @StringRes negativeButtonRes: Int,
    requestKey: String,
) {
    AlertDialogFragment.newInstance(
        title = OakText(titleRes),
        message = OakText(messageRes),
        positiveButtonText = OakText(positiveButtonRes),
        negativeButtonText = OakText(negativeButtonRes),
        requestKey = requestKey,
    ).show(parentFragmentManager, requestKey)
}

/** Shows a notice with an OK button; its closing comes back under [requestKey]. */
fun Fragment.showInfoDialog(@StringRes title: Int, @StringRes message: Int, requestKey: String = "dialogInfo") {
    AlertDialogFragment.newInstance(
        title = OakText(title),
        message = OakText(message),
        positiveButtonText = OakText(R.string.generic_ok),
        requestKey = requestKey,
    ).show(parentFragmentManager, requestKey)
}
