package se.belleto.calritix.feature.pensionprivate.calculator.viewmodel

import se.belleto.calritix.feature.pensionprivate.calculator.model.CalculationAmount
import se.belleto.calritix.feature.pensionprivate.calculator.model.CalculationRequest

/**
 * What the customer has filled in on the older calculator: the salary before tax per month, the
 * share of it wanted as pension ([allocationPercent]; [partsOfSalary] a share typed in), the
 * retirement age and the payout period in years and, with the extended calculation, the current
 * values of the pensions and the collective agreement. The field errors show once [showValidation].
 */
data class CalculationFormState(
    val grossIncome: String? = null,
    val allocationPercent: Int = 70,
    val partsOfSalary: String? = null,
    val retirementAge: Int? = null,
    val payoutDuration: String? = "5",
    val hasExtendedCalculation: Boolean = false,
    val publicPension: String? = null,
    val occupationalPension: String? = null,
    val privateSavings: String? = null,
    val occupationalPensionPlan: OccupationalPensionPlan? = null,
    val showValidation: Boolean = false,
) {
    val occupationalPensionType: OccupationalPensionPlanType?
        get() = occupationalPensionPlan?.type

    val isSalaryValid: Boolean
        get() = (grossIncome?.trim()?.replace(" ", "")?.toIntOrNull() ?: 0) > 0

    /** A retirement age the pension can be taken out at, as the newer calculator also asks. */
    val isAgeValid: Boolean
        get() = retirementAge in 63..80

    /** Every field the request needs is filled in, the current values at most 9 999 999 kr. */
    val isValid: Boolean
        get() = isSalaryValid && isAgeValid && (!hasExtendedCalculation || toCalculationRequest().let { request ->
            listOf(request.currentValueStatePension, request.currentValueOccupationalPension, request.currentValuePrivatePensionPrivateSavings)
                .all { it != null && it.amount <= 9999999 } && occupationalPensionPlan != null
        })

    fun toCalculationRequest(): CalculationRequest = CalculationRequest(
        subjectSalaryPerMonth = grossIncome.toAmount(),
        scenarioTargetPensionLevelPercentOfSalary = allocationPercent,
        scenarioPensionPayoutAge = retirementAge,
        scenarioTargetPensionPayoutPeriodYears = payoutDuration?.toIntOrNull(),
        occupationalPensionPlan = occupationalPensionType.takeIf { hasExtendedCalculation },
        currentValueStatePension = publicPension.toAmount().takeIf { hasExtendedCalculation },
        currentValueOccupationalPension = occupationalPension.toAmount().takeIf { hasExtendedCalculation },
        currentValuePrivatePensionPrivateSavings = privateSavings.toAmount().takeIf { hasExtendedCalculation },
    )

    private fun String?.toAmount(): CalculationAmount? =
        this?.replace(" ", "")?.toIntOrNull()?.takeIf { it >= 0 }?.let { CalculationAmount(it) }
}
