package se.belleto.calritix.settings.bankid.order.common

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R.id as ViewIds

/**
 * False when the fragment is detached from its activity, not only when the device lacks NFC.
 */
fun Fragment.hasNfc(): Boolean {
    return activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_NFC) ?: false
}

/**
 * Pops back to the terms screen, keeping it on the stack; pops nothing if that destination is not
 * on the back stack.
 */
fun Fragment.navigateToBankIdTerms() {
    NavHostFragment.findNavController(this).popBackStack(ViewIds.andromeda_order_bankid_terms_fragment, false)
}

/** Back from the get-BankID step: to the terms, the order's last step the customer chose. */
fun Fragment.popBackStackToTermsFragment() = navigateToBankIdTerms()
