package se.belleto.calritix.savingsinvestments.model

import java.io.Serializable

/** The guide to picking funds of the kind [flowType]. */
data class GuideData(val flowType: MonthlySavingsFundFlowType?) : Serializable
