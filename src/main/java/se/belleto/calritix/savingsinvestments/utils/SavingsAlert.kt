package se.belleto.calritix.savingsinvestments.utils

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows the alert that the screen could not be loaded ("Försök igen", "Avbryt") in [fragmentManager], once while it
 * shows. The answer is the fragment result "dialogExternalAppNavigation" with [alertId] and isPositive.
 */
fun showAlert(fragmentManager: FragmentManager, alertId: String) {
    if (fragmentManager.findFragmentByTag(alertId) != null || fragmentManager.isStateSaved) return
    SavingsAlertDialogFragment().apply { arguments = bundleOf("alertId" to alertId) }.show(fragmentManager, alertId)
}

/** The alert of [showAlert]. */
class SavingsAlertDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val answer: (Boolean) -> Unit = { positive ->
            setFragmentResult("dialogExternalAppNavigation", bundleOf("alertId" to requireArguments().getString("alertId"), "isPositive" to positive))
        }
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.savings_alert_load_failed)
            .setPositiveButton(R.string.generic_try_again) { _, _ -> answer(true) }
            .setNegativeButton(R.string.generic_cancel) { _, _ -> answer(false) }
            .create()
    }
}

/**
 * Asks before the app opens Aktiellt in the browser ("Fortsätt", "Avbryt"), once while it shows; the answer is the
 * fragment result "dialogExternalAppNavigation" of the alert dialog, with [alertId] as "alertId" in its request data.
 */
fun FragmentManager.launchToAktiellt(alertId: String) {
    if (findFragmentByTag(alertId) != null || isStateSaved) return
    AlertDialogFragment.newInstance(
        title = OakText(R.string.savings_aktiellt_leave_title),
        message = OakText(R.string.savings_aktiellt_leave_message),
        positiveButtonText = OakText(R.string.generic_continue),
        negativeButtonText = OakText(R.string.generic_cancel),
        requestKey = "dialogExternalAppNavigation",
        requestData = bundleOf("alertId" to alertId)
    ).show(this, alertId)
}
