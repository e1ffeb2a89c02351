/*
 * Two fragment helpers for feedback. One builds the intent for the customer feedback flow with a
 * fixed module name and tracking tag. The other shows a confirmation dialog with a single Done
 * button.
 */
@file:JvmName("FragmentExtensionsKt")

package se.belleto.calritix.customerfeedbackwidget.extensions

import android.content.Intent
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * requireActivity throws if the fragment is not attached. flowTag is passed through unchanged, and
 * the final flag is always false.
 */
fun Fragment.createFeedbackIntent(requestCode: Int, flowTag: String?): Intent {
    val moduleName = "EXPENSE_CONTROL"
    val customTracking = "CSAT_CFEM_ECyearlyoverview"
    return CustomerFeedbackNavigation.getCustomerFeedbackIntent(requireActivity(), moduleName, customTracking, requestCode, flowTag, false)
}
fun Fragment.showThankYouDialog() {
    val title = OakText(getString(R.string.generic_thank_you_exclamation))
    val message = OakText(getString(R.string.feedback_confirmation_description))
    val leftButton = OakText("")
    val rightButton = OakText("")
    val singleButton = OakText(getString(R.string.generic_done))

    val fragment = OakConfirmationDialog.newInstanceWithDefaults(title, message, leftButton, rightButton, singleButton)
    // The dialog is shown in the parent fragment manager, so it is not owned by this fragment.
    fragment.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
}
