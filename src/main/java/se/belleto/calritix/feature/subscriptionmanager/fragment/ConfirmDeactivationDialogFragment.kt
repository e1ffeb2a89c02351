/*
 * Builds a platform AlertDialog asking to confirm deactivation. The positive button posts an empty
 * Bundle as the fragment result, so its listener learns only that the key fired. Cancel passes a
 * null listener and so only dismisses the dialog without posting anything.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import se.sparbankerna.calritix.R

/** Asks whether to deactivate the subscription manager; only a yes is reported ("dialogConfirmDeactivation"). */
class ConfirmDeactivationDialogFragment : DialogFragment() {
    /**
     * requireContext throws when the fragment is not attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(R.string.subscription_manager_deactivate_dialog_title)
        .setMessage(R.string.subscription_manager_deactivate_dialog_message)
        .setPositiveButton(R.string.subscription_manager_deactivate_page_button_text) { _, _ ->
            setFragmentResult("dialogConfirmDeactivation", bundleOf())
        }
        .setNegativeButton(R.string.generic_cancel, null)
        .create()
}
