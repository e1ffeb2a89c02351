/*
 * Supplies the menu for transaction details: it inflates the help menu resource, and when the help
 * item is chosen it turns the fragment view model's current rixInstResponse details into five
 * presence flags. It passes those flags in a bundle to a bottom sheet shown on the fragment's
 * child fragment manager.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import se.sparbankerna.calritix.R

internal class RixInstHelpMenuProvider(private val fragment: TransactionDetailsPrivateFragment) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Clearing first drops any items the menu already holds, so only this resource's items
        // appear.
        menu.clear()
        menuInflater.inflate(R.menu.menu_rix_inst_details_help, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_help -> {
                val details = fragment.viewModel.rixInstResponse.value?.details
                // Each flag is false when details or any link in its chain is null.
                val hasCreditorAlias = details?.creditor?.creditorAlias?.isNotEmpty() ?: false
                val hasCreditorAgent = details?.creditor?.creditorAgent?.isNotEmpty() ?: false
                val hasDebtorAlias = details?.debtor?.debtorAlias?.isNotEmpty() ?: false
                val hasDebtorAgent = details?.debtor?.debtorAgent?.isNotEmpty() ?: false
                // A non-empty instructionId is enough; otherwise endToEndId decides, e.g.
                // instructionId "" with endToEndId "E1" gives true.
                val hasReference = if (details?.instructionId?.isNotEmpty() == true) {
                    true
                } else {
                    details?.endToEndId?.isNotEmpty() == true
                }
                RixInstDetailsHelpBottomSheet().apply {
                    arguments = bundleOf("rixInstFields" to RixInstHelpFields(hasCreditorAlias,
                    hasCreditorAgent,
                    hasDebtorAlias,
                    hasDebtorAgent,
                    hasReference))
                    setBehaviorState(BottomSheetBehavior.STATE_EXPANDED, false)
                    show(fragment.childFragmentManager, "OAK_BOTTOM_SHEET")
                }
                true
            }
            else -> false
        }
    }
}
