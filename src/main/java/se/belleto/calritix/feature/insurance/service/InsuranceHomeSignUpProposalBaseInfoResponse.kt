package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.insurance.model.ProtectedIdentityInformation

/**
 * What the bank tells a home sign-up before the customer fills anything in: the terms shown under each
 * step ([proposalForm]), how many other buildings may be insured with the home ([countConfig]) and,
 * for a protected identity, the address it has.
 */
class InsuranceHomeSignUpProposalBaseInfoResponse(
    val proposalForm: ProposalForm? = null,
    val countConfig: CountConfig? = null,
    /** The address of a customer with a protected identity, which the sign-up may not show. */
    val protectedIdentityInformation: ProtectedIdentityInformation? = null,
    /** The documents of the insurance signed up for (its terms, its pre-sale information). */
    val documents: List<se.belleto.calritix.feature.insurance.model.DocumentLink>? = null,
    /** The municipality of the residence, where the bank asks for one; the bank's messages of the day. */
    private val municipality: String? = null,
    val operationalMessages: List<String>? = null,
    /** The earliest and latest start date the bank takes. */
    val minEffectiveDate: String? = null,
    val maxEffectiveDate: String? = null,
    /** The small boats a home may be insured with (from [CountConfig.min] to [CountConfig.max]). */
    val smallBoatsConfig: CountConfig? = null,
    /** The packages the bank offers the insurance. */
    val packages: List<se.belleto.calritix.lib.insurance.nonlife.model.ProductPackage>? = null
) : TdeRestResponse() {

    fun municipality(): String? = municipality

    fun isPackageAvailable(productPackage: se.belleto.calritix.lib.insurance.nonlife.model.ProductPackage) =
        packages?.contains(productPackage) == true

    /** The terms shown under the steps: a heading and its text. */
    class ProposalForm(val title: String? = null, val text: String? = null)

    /** At most [maxCount] other buildings; a count the bank takes from [min] to [max] (as the bathrooms of a quote). */
    class CountConfig(val maxCount: Int? = null, val min: Int? = null, val max: Int? = null)
}
