package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices

import android.os.Bundle
import androidx.navigation.NavArgs

/** The start of "yes to all e-invoices": the service's state at the bank when it was opened ([SubscriptionStatus.title]). */
data class YesToAllEInvoicesOnboardingFragmentArgs(val subscriptionStatus: String? = null) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("subscriptionStatus", subscriptionStatus) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): YesToAllEInvoicesOnboardingFragmentArgs {
            bundle.classLoader = YesToAllEInvoicesOnboardingFragmentArgs::class.java.classLoader
            return YesToAllEInvoicesOnboardingFragmentArgs(bundle.getString("subscriptionStatus"))
        }
    }
}
