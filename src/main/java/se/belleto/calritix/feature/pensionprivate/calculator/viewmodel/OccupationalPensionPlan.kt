package se.belleto.calritix.feature.pensionprivate.calculator.viewmodel

import java.io.Serializable

/** The collective agreements the calculator knows (the bank's names of them). */
enum class OccupationalPensionPlanType {
    PRIVATE_EMPLOYEE_WHITE,
    PRIVATE_EMPLOYEE_BLUE,
    GOVERNMENT_EMPLOYEE,
    MUNICIPAL_EMPLOYEE,
    NO_PENSION_PLAN,
}

/** A collective agreement as the calculator lists it: its full [label] and short name ([popupMessage]). */
data class OccupationalPensionPlan(
    val type: OccupationalPensionPlanType,
    val label: String,
    val popupMessage: String?,
) : Serializable
