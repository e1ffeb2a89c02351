package se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel

import android.content.Context
import java.math.BigDecimal
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader

/**
 * The bank's answer to link InsuranceHealthLifeUnemploymentPriceProposal: the incomes it insures and, for an income
 * given, the income insured and its price.
 */
class UnemploymentPriceProposalResponse(
    val minIncome: BigDecimal? = null,
    val maxIncome: BigDecimal? = null,
    val income: BigDecimal? = null,
    val insuredIncome: BigDecimal? = null,
    val monthlyPremium: BigDecimal? = null,
    val yearlyPremium: BigDecimal? = null,
) : HttpResponse()

/** One of the customer's accounts that can pay the insurance by direct debit (link InsuranceHealthLifeUnemploymentPaymentAccounts). */
data class UnemploymentPaymentAccount(val accountNumber: String? = null, val name: String? = null)

class UnemploymentPaymentAccountsResponse(val accounts: List<UnemploymentPaymentAccount>? = null) : HttpResponse()

/** The bank's answer to link InsuranceHealthLifeUnemploymentApplication. */
class UnemploymentApplicationResponse(val insuranceNumber: String? = null, val status: String? = null) : HttpResponse()

/** The unemployment sign-up's calls to the bank: [body] is sent to the link [linkName] names. */
internal fun <R : HttpResponse> Context.loadFromBank(
    linkName: String,
    body: Any?,
    responseClass: Class<R>,
    onSuccess: (R) -> Unit,
    onFailure: (TdeErrorResponse) -> Unit
) {
    val link = TdeLinkProvider.getLink(linkName) ?: return
    InsuranceSignUpLoader(this).load(
        object : TdeRestRequest(link) {
            override val body: Any? get() = body
        },
        responseClass,
        onSuccess,
        onFailure
    )
}

/** The bank's first general message of a refusal. */
internal val TdeErrorResponse.generalMessage: String?
    get() = errorMessages?.getGeneral()?.firstOrNull()?.message ?: plainText
