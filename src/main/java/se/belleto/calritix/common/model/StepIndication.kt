package se.belleto.calritix.common.model

/** Where a flow stands: step [stepNumber] of [totalSteps] (unknown when null). */
data class StepIndication(val stepNumber: Int? = null, val totalSteps: Int? = null)
