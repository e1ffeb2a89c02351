/*
 * Extension helpers that let an AwesomeFragment open a URL in a browser and show non-cancelable
 * two-button confirmation dialogs. showConfirmDialog builds both dialogs here; showCancelDialog
 * and showIsThisCorrectDialog only pick string resources and pass their callbacks on to it.
 */
@file:JvmName("FragmentExtensionsKt")

package se.belleto.calritix.lib.advisorycommon.extensions

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.feature.pensionadvice.PensionAdviceFragment
import se.belleto.calritix.lib.external.WebBrowserUtil

internal fun AwesomeFragment.openLinkInBrowser(url: String?) {
    // Does nothing when the URL or hosting activity is null or isMaliciousInstall is true; the tag
    // string goes to WebBrowserUtil along with the activity.
    if (url != null && activity != null && !isMaliciousInstall) {
        WebBrowserUtil.openWebBrowser(url, activity, "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser")
    }
}

internal fun AwesomeFragment.showConfirmDialog(
    @StringRes title: Int,
    @StringRes text: Int,
    @StringRes positiveButton: Int,
    @StringRes negativeButton: Int?,
    doOnPositive: (() -> Unit)?,
    doOnNegative: (() -> Unit)?
) {
    val context = context
    if (context != null) {
        // The dialog cannot be cancelled, so the user must press one of the two buttons, and each
        // button runs its callback if one was given. A null negativeButton throws at the !! call,
        // so callers must supply one.
        AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
            .setTitle(title)
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton(positiveButton) { _, _ -> doOnPositive?.invoke() }
            .setNegativeButton(negativeButton!!) { _, _ -> doOnNegative?.invoke() }
            .create()
            .show()
    }
}

internal fun AwesomeFragment.showCancelDialog(isAdvice: Boolean, doOnPositive: (() -> Unit)?) {
    // isAdvice true selects the advice title and text, false the session ones; the positive button
    // cancels, and the negative one only closes the dialog because its callback is null.
    showConfirmDialog(
        title = if (isAdvice) R.string.generic_advisory_cancel_advice_title else R.string.generic_advisory_cancel_session_title,
        text = if (isAdvice) R.string.generic_advisory_cancel_advice_text else R.string.generic_advisory_cancel_session_text,
        positiveButton = R.string.generic_cancel,
        negativeButton = R.string.generic_continue,
        doOnPositive = doOnPositive,
        doOnNegative = null
    )
}

internal fun PensionAdviceFragment.showIsThisCorrectDialog(@StringRes text: Int, doOnPositive : (() -> Unit)?, doOnNegative : (() -> Unit)?) {
    showConfirmDialog(
        title = R.string.generic_is_this_correct,
        text = text,
        positiveButton = R.string.generic_continue,
        negativeButton = R.string.generic_edit,
        doOnPositive = doOnPositive,
        doOnNegative = doOnNegative
    )
}
