package se.belleto.calritix.feature.monthlysavings.ui.args

import java.io.Serializable

/** The saving a details screen shows, by its id. */
data class RegularSavingData(val id: String?) : Serializable
