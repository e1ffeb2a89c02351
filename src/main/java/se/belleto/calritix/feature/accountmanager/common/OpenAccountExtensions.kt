package se.belleto.calritix.feature.accountmanager.common

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.lib.external.WebBrowserUtil

/** A rate of the bank ("2.75") as the app shows it: "2,75 %". */
internal fun String.formatRate(): String = "${toDecimalComma()} %"

/** A field for a whole amount in kronor: digits only, and [focusChangeListener] told when it gains or loses focus. */
internal fun TextInputEditText.setupAmountInput(focusChangeListener: View.OnFocusChangeListener) {
    inputType = InputType.TYPE_CLASS_NUMBER
    onFocusChangeListener = focusChangeListener
}

/**
 * The answer of the dialog [showExternalAppDialog] showed: on continue, the document it asked about
 * opens outside the app.
 */
fun Fragment.onDialogExternalAppNavigationRequest(bundle: Bundle) {
    val answer = bundle.getDialogResult()
    val url = answer.bundle?.getString("bundledPDFUrl")
    if (answer.clickType == AlertDialogFragment.ClickType.POSITIVE && !url.isNullOrEmpty()) {
        activity?.let { WebBrowserUtil.openWebBrowser(BelletoNetworkConfig.resolve(url), it) }
    }
}
