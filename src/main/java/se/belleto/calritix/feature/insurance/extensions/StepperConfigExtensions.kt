package se.belleto.calritix.feature.insurance.extensions

import se.belleto.calritix.feature.insurance.model.StepperConfig
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalBaseInfoResponse

/**
 * The stepper of the small boats a home is insured with: [label], the counts the bank takes (none without its
 * answer) and the count it starts from, [value].
 */
fun InsuranceHomeSignUpProposalBaseInfoResponse?.toStepperConfig(label: String, value: Int) =
    StepperConfig(label, this?.smallBoatsConfig?.min ?: 0, this?.smallBoatsConfig?.max ?: 0, value)
