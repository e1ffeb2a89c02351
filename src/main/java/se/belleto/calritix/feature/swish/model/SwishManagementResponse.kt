package se.belleto.calritix.feature.swish.model

import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.feature.swish.model.andromeda.response.Limit

/** The customer's Swish as the bank keeps it: the connected numbers with their accounts, and the amount limits. */
data class SwishManagementResponse(
    val agreements: List<SwishManagementAgreement> = emptyList(),
    val limits: List<Limit> = emptyList(),
    val links: Links? = null,
)

/** A connected mobile number; [agreementType] is a [SwishAgreementType]'s name, [account] the account it uses. */
data class SwishManagementAgreement(
    val mobilePhoneNumber: String,
    val agreementType: String,
    val account: Account? = null,
)
