package se.belleto.calritix.paymenttransfer.service

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/**
 * A transfer of [amount] from account [fromAccountId] to [toAccountId] at [link] (the session's
 * PaymentPerformSingleTransfer), on [date] and recurring by [periodicity] where given.
 */
class SingleTransferRequest(
    link: Link?,
    val amount: String?,
    val fromAccountId: String?,
    val toAccountId: String?,
    val noteToSelf: String?,
    val date: String?,
    val periodicity: String?,
) : TdeRestRequest(link ?: Link("")) {
    override val body: Any
        get() = mapOf(
            "amount" to amount, "fromAccountId" to fromAccountId, "toAccountId" to toAccountId,
            "noteToSelf" to noteToSelf, "date" to date, "periodicity" to periodicity,
        )
}
