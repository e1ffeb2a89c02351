package se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel

/** The customer's answer whether the income the bank knows is still the income to insure. */
enum class AciDecision {
    YES,
    NO
}
