/*
 * Handles two kinds of result for a QuateVioBaseFragment: a button click from an alert dialog and
 * a result from a launched activity. A positive click either resets and leaves or goes back, and
 * other clicks are ignored. An activity result updates the feedback on the confirmation dialog
 * found by its tag.
 */
package se.belleto.calritix.lib.quatevio

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getAlertDialogResult
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

class QuateVioDialogCallbacks(
    private val fragment: QuateVioBaseFragment
) : ActivityResultCallback<Any>,
    FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val alertDialogResult = result.getAlertDialogResult()
        if (alertDialogResult.clickType == AlertDialogFragment.ClickType.POSITIVE) {
            // A missing bundle or key counts as false, so the back-press branch runs.
            if (alertDialogResult.bundle?.getBoolean(KEY_LEAVE) == true) {
                fragment.resetAndLeave()
            } else {
                // When the fragment is detached, activity is null and nothing happens.
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    override fun onActivityResult(result: Any) {
        // This cast throws ClassCastException if the result is not an ActivityResult.
        val activityResult = result as ActivityResult
        // The lookup is null once the dialog is gone, so neither feedback branch runs.
        val oakDialogFragment =
            fragment.parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
        if (activityResult.resultCode == Activity.RESULT_OK) {
            if (oakDialogFragment != null) {
                ListItemUtils.showFeedback(R.string.generic_feedback_thanks, oakDialogFragment)
            }
        } else {
            // Any result code other than RESULT_OK, such as RESULT_CANCELED, clears the feedback.
            oakDialogFragment?.clearFeedback()
        }
    }

    companion object {
        internal const val KEY_LEAVE = "QuateVioLeaveParam"
    }
}
