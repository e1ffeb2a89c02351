package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsViewModel

/**
 * Follows [destination] from the details of a fund saving. A stop or a pause (of one month) is asked
 * of the bank once the customer confirms it. Buying more ("Köp fler fonder", whichever the app's setting names)
 * opens the boost of this saving; granting access rights leads to a screen that is not in the build.
 */
fun MonthlySavingsFundSavingsDetailsFragment.navigate(destination: NavigationDestination) {
    when (destination) {
        NavigationDestination.Back -> {
            // The overview lists the savings again, as the bank now keeps them.
            activity.monthlySavingsViewModel()?.load()
            findNavController().navigateUp()
        }
        is NavigationDestination.StopMonthlySaving -> AlertDialog.Builder(requireContext())
            .setTitle(R.string.sni_monthly_savings_stop_title)
            .setMessage(R.string.sni_monthly_savings_stop_message)
            .setPositiveButton(R.string.generic_end) { _, _ -> viewModel.stopSaving(destination.data) }
            .setNegativeButton(R.string.generic_cancel, null)
            .show()
        is NavigationDestination.PauseMonthlySaving -> AlertDialog.Builder(requireContext())
            .setTitle(R.string.sni_monthly_savings_pause_title)
            .setMessage(R.string.sni_monthly_savings_pause_msg)
            .setPositiveButton(R.string.sni_generic_monthly_saving_pause_one_month) { _, _ -> viewModel.pauseSaving(destination.data) }
            .setNegativeButton(R.string.generic_cancel, null)
            .show()
        is NavigationDestination.FindFund, is NavigationDestination.FundList -> navArgs.regularSavingData?.savingId?.let {
            findNavController().navigate(MonthlySavingsFundSavingsDetailsFragmentDirections.toBoostSavingsFragment(it))
        }
        is NavigationDestination.GrantAccessRights -> Unit
    }
}

/**
 * "Ändra": the change of the saving (`MonthlySavingsEditSavingFragment`); once the bank has kept it, the details and the
 * overview fetch the saving again.
 */
fun MonthlySavingsFundSavingsDetailsFragment.onEditMonthlySaving() {
    val saving = navArgs.regularSavingData ?: return
    val savingId = saving.savingId ?: return
    setFragmentResultListener(EDIT_SAVING_RESULT) { _, _ ->
        viewModel.getFundSaving(saving.accountId, savingId)
        activity.monthlySavingsViewModel()?.load()
    }
    findNavController().navigate(
        R.id.toMonthlySavingsEditSavingFragment,
        MonthlySavingsEditSavingFragmentArgs(EditMonthlySavingData(saving.accountId, savingId)).toBundle()
    )
}

/** The result the change of a saving sets once the bank has kept it. */
const val EDIT_SAVING_RESULT = "editSavingKept"
