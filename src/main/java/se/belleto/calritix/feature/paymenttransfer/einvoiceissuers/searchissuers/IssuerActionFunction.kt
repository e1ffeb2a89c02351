/*
 * Runs one of two actions when invoked, chosen by the type given at construction. Type 0 shows the
 * GDPR information sheet in the fragment's child fragment manager. Any other type returns to the
 * issuer home screen and clears the list view model's selection.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.GdprInfoBottomSheetFragment

// type 0 shows the GDPR info sheet, anything else returns to the issuer home screen and clears the search state
class IssuerActionFunction(private val fragment: Fragment, private val type: Int) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {
                val childFragmentManager = fragment.childFragmentManager
                val gdpr = GdprInfoBottomSheetFragment().apply {
                    configureDialog(3, false)
                }
                gdpr.show(childFragmentManager, "GdprInfoBottomSheetFragment")
            }
            else -> {
                // For any non-zero type the fragment must be an EInvoiceIssuerListFragment, or
                // this cast throws ClassCastException.
                val listFragment = fragment as EInvoiceIssuerListFragment
                val navController = NavHostFragment.findNavController(listFragment)
                // With inclusive set to false, every destination above the home fragment is popped
                // and the home fragment stays on top.
                navController.popBackStack(R.id.eInvoiceIssuerHomeFragment, false)
                with(listFragment.getViewModel()) {
                    // postValue delivers the nulls on the main thread later, so observers see the
                    // cleared selection after this call returns.
                    this.selectedIndex.postValue(null)
                    this.selectedIssuer.postValue(null)
                }
            }
        }
    }
}
