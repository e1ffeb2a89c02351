package se.belleto.calritix.feature.pensionprivate.calculator.model

import java.io.Serializable

/** A whole amount in kronor, as the pension calculation gives it. */
data class CalculationAmount(val amount: Int) : Serializable

/**
 * The bank's pension forecast for the calculator's inputs: what the customer asked for (salary, the
 * share of it wanted as pension, the payout age and period) and, in [scenarioOutput], what the
 * pensions give per month and what more the customer would have to save.
 */
data class CalculationResponse(
    val monthlySalary: CalculationAmount?,
    val scenarioTargetPensionLevelPercentOfSalary: Int?,
    val scenarioPensionPayoutAge: Int?,
    val scenarioTargetPensionPayoutPeriodYears: Int?,
    val scenarioOutput: ScenarioOutput?,
) : Serializable

data class ScenarioOutput(
    val additionalSavingPerMonth: CalculationAmount?,
    val benefitStatePensionPerMonth: CalculationAmount?,
    val benefitOccupationalPensionPerMonth: CalculationAmount?,
    val benefitIndividualPensionSavingsPerMonth: CalculationAmount?,
    val benefitPrivateSavingsPerMonth: CalculationAmount?,
    val additionalBenefitPrivateSavingsPerMonth: CalculationAmount?,
) : Serializable
