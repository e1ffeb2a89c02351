/*
 * Sets a saved-state flag to true so a screen can refresh when shown again: "refreshCompanyList"
 * targets the issuer home entry, "refreshYTAStatus" the previous entry, and any other key does
 * nothing.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R

fun Fragment.setRefreshResult(result: String) {
    when (result) {
        "refreshCompanyList" -> {
            NavHostFragment.findNavController(this)
                .getBackStackEntry(R.id.eInvoiceIssuerHomeFragment)
                .savedStateHandle
                .set(result, true)
        }
        "refreshYTAStatus" -> {
            // Without a previous entry nothing is set.
            NavHostFragment
                .findNavController(this)
                .previousBackStackEntry
                ?.savedStateHandle
                ?.set(result, true)
        }
    }
}
