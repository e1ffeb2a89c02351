package se.belleto.calritix.feature.insurance.view

import se.belleto.calritix.feature.insurance.model.StepperConfig
import se.belleto.calritix.ui.selection.OakStepper2

/**
 * Sets the stepper up as [config] says: its label, whole counts starting at the config's value, and "−"/"+" that stay
 * within the config's bounds. Each count stepped to (or typed within the bounds) goes to [onValueChanged].
 */
fun OakStepper2.setUpStepper(config: StepperConfig, onValueChanged: (Float) -> Unit) {
    var current = config.value
    setStepperLabel(config.label)
    setValueFormatter { it.toInt().toString() }
    setStepperValue(current.toFloat())
    val step = { delta: Int ->
        val next = current + delta
        if (next in config.min..config.max) {
            current = next
            setStepperValue(next.toFloat())
            onValueChanged(next.toFloat())
        }
    }
    setSubtractClickListener { step(-1) }
    setAddClickListener { step(1) }
    setOnValueChangedListener { value ->
        if (value.toInt() in config.min..config.max) {
            current = value.toInt()
            onValueChanged(value)
        }
    }
}

/** Sets the stepper up as [config] says ([setUpStepper]); each whole count stepped to goes to [onValueChanged]. */
fun OakStepper2.bindStepper(config: StepperConfig, onValueChanged: (Int) -> Unit) =
    setUpStepper(config) { onValueChanged(it.toInt()) }
