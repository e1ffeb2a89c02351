package se.belleto.calritix.feature.paymenttransfer.overview.viewmodel

import androidx.lifecycle.ViewModel
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore

/** Which parts the payment overview offers, from the profile's links and the feature flags. */
class PaymentOverviewViewModel : ViewModel() {

    /** A corporate profile that may not pay on its own: the overview tells it payments need approval. */
    val isCorporateAuthRequired: Boolean
        get() = AppConfigStore.get().isCorporate && !TdeLinkProvider.hasLink("PaymentBaseinfo")

    /** Payments can be made: the profile has the payment base info. */
    fun isNewPaymentBaseInfoEnabled(): Boolean = TdeLinkProvider.hasLink("PaymentBaseinfo")

    fun isNewUpcomingPaymentListEnabled(): Boolean = TdeLinkProvider.hasLink("PaymentRegistered")

    fun isNewEinvoicePayeeEnabled(): Boolean = featureFlags.isEnabled("PTR_RPAPP_EInvoice_Payee_MVP3")

    fun isPaymentDirectDebitEnabled(): Boolean = featureFlags.isEnabled("PTR_RPAPP_Payment_Direct_Debit")
}
