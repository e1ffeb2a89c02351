/*
 * Navigation action to the onboarding destination, carrying a nullable subscription status in the
 * bundle under the key "subscriptionStatus".
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import android.os.Bundle

import androidx.navigation.NavDirections

import se.sparbankerna.calritix.R

class EInvoiceIssuerHomeFragmentDirections {

    companion object

    data class ToYesToAllEInvoicesOnboardingFragment(
        val subscriptionStatus: String?,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.toYesToAllEInvoicesOnboardingFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                // A null status is stored as a null entry under the key.
                putString("subscriptionStatus", subscriptionStatus)
            }
    }
}
