/*
 * Two dialogs about the pension's corporate actions. The list dialog reads the actions from the
 * holdings view model, which it shares with the other pages of the holdings nav graph, and drops
 * the hidden ones. A tap on a title opens the details dialog for that action, which gets the
 * action as a parcelable argument. The details dialog builds its text from that argument alone, so
 * it can be rebuilt when the fragment is recreated.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsViewModel
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateAction

/** One corporate action of the pension: its title and the last day to answer it. */
class PensionCorporateActionDetailsDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read from the arguments, which outlive recreation of the fragment; a missing argument
        // gives a null action, so the title and the date passed on are null.
        val action = BundleCompat.getParcelable(requireArguments(), ARG_ACTION, CorporateAction::class.java)
        return AlertDialog.Builder(requireContext())
            .setTitle(action?.title)
            .setMessage(
                ResourcesUtil.getFormattedString(R.string.corporate_actions_last_application_day, action?.lastApplicationDay)
            )
            .setPositiveButton(R.string.generic_close, null)
            .create()
    }

    companion object {
        private const val ARG_ACTION = "corporateAction"

        fun showNewInstance(corporateAction: CorporateAction, fragmentManager: FragmentManager) {
            PensionCorporateActionDetailsDialogFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_ACTION, corporateAction) }
            }.show(fragmentManager, PensionCorporateActionDetailsDialogFragment::class.java.name)
        }
    }
}

/** All corporate actions of the customer's pensions that are not hidden, each with its last day to answer. */
class PensionAllCorporateActionsFragmentDialog : DialogFragment() {

    private val holdingsViewModel by navGraphViewModels<PensionHoldingsViewModel>(R.id.nav_graph_pension_holdings)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The list is taken once, when the dialog is built, so later changes to the state do not
        // update an open list; with no state yet, the list is empty.
        val actions = holdingsViewModel.uiState.value?.corporateActions.orEmpty().filterNot { it.isHidden() }
        // The item positions index this same filtered list, so which maps to the tapped action.
        // The details open in the parent's manager, because this list dialog closes after a tap.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.sni_submenu_sni_corporate_actions_title)
            .setItems(actions.map { it.title }.toTypedArray()) { _, which ->
                PensionCorporateActionDetailsDialogFragment.showNewInstance(actions[which], parentFragmentManager)
            }
            .setPositiveButton(R.string.generic_close, null)
            .create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            PensionAllCorporateActionsFragmentDialog()
                .show(fragmentManager, PensionAllCorporateActionsFragmentDialog::class.java.name)
        }
    }
}
