package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.query.TdeLinksResponse

/** The bank's answer to a home insurance it has signed up or renewed: what the confirmation tells the customer. */
class InsuranceHomeSignUpResponse(
    private val confirmationHeader: String? = null,
    private val confirmationMessage: String? = null
) : TdeLinksResponse() {

    fun getConfirmationHeader(): String? = confirmationHeader

    fun getConfirmationMessage(): String? = confirmationMessage
}
