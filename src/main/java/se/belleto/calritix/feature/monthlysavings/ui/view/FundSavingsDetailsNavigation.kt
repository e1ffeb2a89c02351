package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsViewModel

/**
 * Follows [destination] from the details of a fund saving. A stop is asked of the bank once the
 * customer confirms it. Pausing, buying more and granting access rights lead to screens that are
 * not in the build (README).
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
        is NavigationDestination.GrantAccessRights, is NavigationDestination.FindFund,
        is NavigationDestination.FundList, is NavigationDestination.PauseMonthlySaving -> Unit
    }
}

/**
 * "Ändra": the change of a saving (`MonthlySavingsEditSavingFragment`, its view model and state) is not in the
 * build yet (README), so the tap leads nowhere.
 */
fun MonthlySavingsFundSavingsDetailsFragment.onEditMonthlySaving() = Unit
