package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/**
 * The bank's look-up of the residence at the address a home sign-up gives (link InsuranceNonLifeHomeProperty): the
 * residence as the property register has it, and what the bank says of those facts.
 */
class InsuranceHomeSignUpPropertyResponse(
    val city: String? = null,
    val municipality: String? = null,
    val residentialId: String? = null,
    val livingSpace: Int? = null,
    val nonLivingSpace: Int? = null,
    val buildingYear: String? = null,
    private val infoText: String? = null
) : TdeRestResponse() {

    /** What the bank says of the facts it found, shown above the confirmation. */
    fun infoText(): String? = infoText
}
