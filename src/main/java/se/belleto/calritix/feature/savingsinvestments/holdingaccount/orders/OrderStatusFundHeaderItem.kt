package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders

import se.belleto.calritix.core.datamodels.OperationalMessage

/** The head of a fund account's order status: the account and the bank's messages of it. */
class OrderStatusFundHeaderItem(
    @JvmField val accountName: String? = null,
    @JvmField val accountNumber: String? = null,
    @JvmField val accountOwner: String? = null,
    @JvmField val operationalMessages: List<OperationalMessage>? = null,
)
