package se.belleto.calritix.feature.insurance.model

/**
 * A count stepper of the insurance screens: its [label], the lowest and highest count it takes ([min], [max]) and the
 * count it starts from ([value]).
 */
data class StepperConfig(val label: String, val min: Int, val max: Int, val value: Int)
