package se.belleto.calritix.feature.pensionprivate.calculator.model

import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.OccupationalPensionPlanType

/** What the older pension calculator sends the bank to calculate (the current values only with the extended calculation). */
data class CalculationRequest(
    val subjectSalaryPerMonth: CalculationAmount?,
    val scenarioTargetPensionLevelPercentOfSalary: Int?,
    val scenarioPensionPayoutAge: Int?,
    val scenarioTargetPensionPayoutPeriodYears: Int?,
    val occupationalPensionPlan: OccupationalPensionPlanType? = null,
    val currentValueStatePension: CalculationAmount? = null,
    val currentValueOccupationalPension: CalculationAmount? = null,
    val currentValuePrivatePensionPrivateSavings: CalculationAmount? = null,
)
