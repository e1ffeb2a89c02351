/*
 * Turns one integer action code into a navigation step from the payment overview screen. Each
 * instance holds the fragment and one code. Because it implements () -> Unit, it can be handed
 * straight to list items as a click callback, and nothing happens until invoke runs. Codes 0 to 5
 * move within the fragment's navigation graph. Codes 6 and 7 start activities from intents that
 * PaymentTransferNavigation builds, and every other code opens the main intent.
 */
package se.belleto.calritix.feature.paymenttransfer.overview

import androidx.navigation.ActionOnlyNavDirections

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.AppIntents
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.extensions.navigate

class PaymentOverviewActions(
    private val fragment: PaymentOverviewFragment,
    private val action: Int
) : () -> Unit {

    /**
     * The pay-and-transfer feature flag is read on each click, not when the action is built, so
     * changing the flag changes the destination without rebuilding the list.
     */
    override fun invoke() {
        when (action) {
            NAVIGATE_TO_PAY_AND_TRANSFER -> {
                val isEnabled: Boolean = featureFlags.isEnabled("PTR_RPAPP_Payment_Transfer_v2")
                if (isEnabled) {
                    fragment.navigate(
                        PaymentOverviewFragmentDirections.ToNewPaymentTransferFragmentV2()
                    )
                } else {
                    fragment.navigate(
                        PaymentOverviewFragmentDirections.ActionPaymentOverviewToPaymentTransferFormFragment()
                    )
                }
            }
            NAVIGATE_TO_RECIPIENTS -> {
                fragment.navigate(
                    PaymentOverviewFragmentDirections.ActionPaymentOverviewToManageRecipientListFragment()
                )
            }
            NAVIGATE_TO_EINVOICES -> {
                fragment.navigate(
                    ActionOnlyNavDirections(R.id.action_paymentOverview_to_nav_graph_einvoices)
                )
            }
            NAVIGATE_TO_REJECTED_PAYMENT_TRANSFERS -> {
                fragment.navigate(
                    ActionOnlyNavDirections(R.id.action_paymentOverview_to_rejectedTransactionOverviewFragment)
                )
            }
            NAVIGATE_TO_UPCOMING_PAYMENT_TRANSFERS -> {
                fragment.navigate(
                    ActionOnlyNavDirections(R.id.action_paymentOverview_to_futurePaymentListFragment)
                )
            }
            NAVIGATE_TO_EINVOICES_MVP3 -> {
                fragment.navigate(
                    ActionOnlyNavDirections(R.id.to_nav_graph_einvoices_mvp3_redesign)
                )
            }
            NAVIGATE_TO_AUTOGIRO -> {
                // Uses the process-wide application context rather than the fragment's, and the !!
                // throws if ApplicationContext.instance has not been set.
                fragment.startActivity(
                    PaymentTransferNavigation.createTransferIntent(ApplicationContext.instance!!)
                )
            }
            NAVIGATE_TO_PAYROLL -> {
                fragment.let {
                    // requireContext throws if the fragment is detached. When toApproveIntent
                    // returns null, nothing is started and the click has no visible effect.
                    PaymentTransferNavigation.toApproveIntent(it.requireContext())?.let { intent ->
                        it.startActivity(intent)
                    }
                }
            }
            // NAVIGATE_TO_FILE_TRANSFER and any other value
            else -> {
                // Code 8, codes above 8 and negative codes all land here and open the main intent,
                // and a null intent is skipped.
                fragment.let {
                    AppIntents.mainIntent(it.requireContext())?.let { intent ->
                        it.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * invoke matches codes by value, so a new code needs its own when branch, or it falls through
     * to the main intent.
     */
    companion object {
        const val NAVIGATE_TO_PAY_AND_TRANSFER = 0
        const val NAVIGATE_TO_RECIPIENTS = 1
        const val NAVIGATE_TO_EINVOICES = 2
        const val NAVIGATE_TO_REJECTED_PAYMENT_TRANSFERS = 3
        const val NAVIGATE_TO_UPCOMING_PAYMENT_TRANSFERS = 4
        const val NAVIGATE_TO_EINVOICES_MVP3 = 5
        const val NAVIGATE_TO_AUTOGIRO = 6
        const val NAVIGATE_TO_PAYROLL = 7
        const val NAVIGATE_TO_FILE_TRANSFER = 8
    }
}
