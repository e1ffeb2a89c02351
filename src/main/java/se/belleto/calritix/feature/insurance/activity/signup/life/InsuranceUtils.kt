/*
 * Shows one error alert for the life sign-up and reports the same message to the sign-up's
 * analytics.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.analytics.life.InsuranceSignUpLifeAnalytics
import se.belleto.calritix.feature.insurance.extensions.showAlertDialog
import se.belleto.calritix.ui.utils.OakText

/** The life sign-up's error dialog. */
internal object InsuranceUtils {

    /** Shows [errorMessage] (or the generic error) and tracks it as the sign-up's error. */
    fun showAlertDialogWithErrorCode(
        fragment: Fragment,
        throwable: Throwable?,
        errorMessage: String?,
        analytics: InsuranceSignUpLifeAnalytics
    ) {
        // The explicit message wins over the throwable's message. When both are null, analytics
        // gets an empty string and the dialog falls back to the generic unknown-error text.
        val message = errorMessage ?: throwable?.message
        analytics.trackError(message.orEmpty())
        fragment.showAlertDialog(
            title = OakText(R.string.generic_error_title),
            message = message?.let { OakText(it) } ?: OakText(R.string.generic_unknown_error),
            positiveButtonText = OakText(R.string.generic_close),
            onPositiveButtonClicked = {}
        )
    }
}
