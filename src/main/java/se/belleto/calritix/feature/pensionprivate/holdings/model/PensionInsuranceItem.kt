package se.belleto.calritix.feature.pensionprivate.holdings.model

/**
 * The risk insurances that go with an occupational pension, as the bank gives them with the pension's
 * details (`insurances` of `pension/holdings/{id}`): an insurance the pension has not is null.
 */
data class PensionInsuranceItem(
    val occupationalPensionInsurance: OccupationalPensionInsurance? = null,
    val healthCareInsurance: InsuranceBenefit? = null,
    val accidentInsurance: AccidentInsurance? = null,
    val individualLifeInsurance: LifeInsurance? = null,
    val occupationalGroupLifeInsurance: LifeInsurance? = null,
) {
    /**
     * The benefits of the pension insurance itself: sickness benefit from day 90 ([disable90Benefit]) and as
     * a sickness allowance ([disableRBenefit]), premium waiver, life pension and survivor protection.
     */
    data class OccupationalPensionInsurance(
        val disable90Benefit: InsuranceBenefit? = null,
        val disableRBenefit: InsuranceBenefit? = null,
        val premiumFreeBenefit: InsuranceBenefit? = null,
        val lifePensionBenefit: InsuranceBenefit? = null,
        val afterLivingBenefit: InsuranceBenefit? = null,
    )

    data class AccidentInsurance(
        val invalidityBenefit: InsuranceBenefit? = null,
        val deathCapitalBenefit: InsuranceBenefit? = null,
    )

    data class LifeInsurance(val deathCapitalBenefit: InsuranceBenefit? = null)
}

/** One benefit: its amount, to whom it is paid and whether the amount is guaranteed ([guaranteed]). */
data class InsuranceBenefit(
    val amount: AndromedaAmount? = null,
    val beneficiary: String? = null,
    val guaranteed: Boolean? = null,
)
