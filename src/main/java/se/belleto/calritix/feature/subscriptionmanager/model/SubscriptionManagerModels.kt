package se.belleto.calritix.feature.subscriptionmanager.model

import se.belleto.calritix.core.datamodels.Link

/** Whether the customer has the subscription manager's agreement ([hasAgreement]), and the address of its page ([url]). */
data class GetBaseInfoResponse(val hasAgreement: Boolean = false, val url: String? = null)

/** The subscription manager's agreement: whether it is [active], and the link that activates it ([nextLink]). */
data class AgreementResponse(
    val active: Boolean = false,
    val consented: Boolean = false,
    val nextLink: Link? = null,
)

/** The bank's answer to an activation or a deactivation: whether the agreement is active now. */
data class AgreementStatusResponse(val active: Boolean = false)
