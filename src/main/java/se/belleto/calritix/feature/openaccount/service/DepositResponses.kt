package se.belleto.calritix.feature.openaccount.service

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.feature.openaccount.model.DepositAccount
import se.belleto.calritix.feature.openaccount.model.TermsCollection

/** The bank's answer to a name for the new account: status OK when it takes it (a refusal is a field error). */
class PostDepositAccountValidationNameResponse(private val status: String? = null) : HttpResponse() {
    fun getStatus(): String? = status
}

/** A product's terms: those that must be read before opening ([productTerms]) and the deposit terms ([terms]). */
class GetDepositProductTermsResponse(
    private val productTerms: TermsCollection? = null,
    private val terms: TermsCollection? = null,
) : HttpResponse() {
    fun productTerms(): TermsCollection? = productTerms

    fun terms(): TermsCollection? = terms
}

/** The account the bank opened. */
class PostDepositCreateAccountResponse(private val depositAccount: DepositAccount? = null) : HttpResponse() {
    fun depositAccount(): DepositAccount? = depositAccount
}
