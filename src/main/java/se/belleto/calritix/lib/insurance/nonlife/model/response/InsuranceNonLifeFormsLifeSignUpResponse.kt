package se.belleto.calritix.lib.insurance.nonlife.model.response

import java.math.BigDecimal
import se.belleto.calritix.common.service.HttpResponse

/**
 * The bank's sign-up form of a personal non-life insurance (link InsuranceNonLifeFormsLifeSignUp): the due dates it
 * accepts (ISO dates) and the price.
 */
class InsuranceNonLifeFormsLifeSignUpResponse(
    val earliestDueDate: String? = null,
    val latestDueDate: String? = null,
    val monthlyPremium: BigDecimal? = null,
    val yearlyPremium: BigDecimal? = null
) : HttpResponse()
