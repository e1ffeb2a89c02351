/*
 * Serves as both the activity-result callback and the toolbar menu listener for several sales and
 * services screens, with mode choosing which fragment type the held fragment is cast to. A
 * returned result updates the confirmation dialog found by tag, and menu clicks either validate an
 * address or close the key customer screen. The mode numbering differs between the two callbacks,
 * so a fragment whose type does not match its mode throws ClassCastException.
 */
package se.belleto.calritix.feature.salesandservices

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.showFeedback
import se.belleto.calritix.feature.salesandservices.viewmodel.Action
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

class ResultAndMenuListener (
    val fragment: Fragment,
    val mode: Int
) : Toolbar.OnMenuItemClickListener, ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (mode) {
            1 -> {
                val f = fragment as CustomerFormConfirmFragment
                val dlg =
                    f.parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
                // If no dialog with that tag is in the parent fragment manager, the result is
                // ignored. An OK result shows the thanks text in the dialog, and any other code,
                // such as a cancel, clears its feedback.
                if (result.resultCode == Activity.RESULT_OK) {
                    dlg?.let {
                        // Display feedback thanks
                        it.showFeedback(R.string.generic_feedback_thanks)
                    }
                } else {
                    dlg?.clearFeedback()
                }
            }

            else -> {
                val f = fragment as SalesAndServicesFragment
                val dlg =
                    f.parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
                // This is the same handling as mode 1, but the fragment is cast to
                // SalesAndServicesFragment instead.
                if (result.resultCode == Activity.RESULT_OK) {
                    dlg?.let {
                        // Display feedback thanks
                        it.showFeedback(R.string.generic_feedback_thanks)
                    }
                } else {
                    dlg?.clearFeedback()
                }
            }

        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        with(fragment){
            return when (mode){
                0-> {
                    val f = fragment as AddressFragment
                    when (item.itemId) {
                        R.id.customer_form_add_button -> {
                            f.viewModel.value.onAction(
                                Action.CheckAllComponentsAreValid(
                                    f.readAddress()))
                            // Returning true marks the click as handled, and unrecognised items
                            // return false.
                            true
                        }
                        else -> false
                    }
                }else ->{
                val f = fragment as KeyCustomerFragment
                when (item.itemId) {
                    R.id.contextualmenu_cancel_button -> {
                        f.requireActivity().finish()
                        true
                    }
                    else -> false
                }
            }
            }
        }
    }
}
