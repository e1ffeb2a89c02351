package se.belleto.calritix.savingsinvestments.utils

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import se.sparbankerna.calritix.R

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
