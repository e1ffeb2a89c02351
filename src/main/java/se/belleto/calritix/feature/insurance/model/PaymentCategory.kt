package se.belleto.calritix.feature.insurance.model

import se.belleto.calritix.lib.insurance.nonlife.model.PaymentMethod

/**
 * A way of paying a home insurance's package, as the bank's proposal offers it: its [name] ("Autogiro"), how it is
 * paid, whether the bank recommends it, the payment period it starts with, and its document (the direct debit's
 * consent) where it has one.
 */
class PaymentCategory(
    val name: String? = null,
    val paymentMethod: PaymentMethod? = null,
    val recommendedPaymentMethod: PaymentMethod? = null,
    val defaultDiscount: ProposalPaymentPeriod? = null,
    val documentLink: DocumentLink? = null
)
