package se.belleto.calritix.feature.monthlysavings.model

import java.io.Serializable

/** The fund a new saving starts with, picked before the start screen (fund code [fundId], [name]). */
data class SelectedFundInfo(val fundId: String, val name: String) : Serializable

/** The saving [regularOrderId] that the change opens with. */
data class SavingInfo(val regularOrderId: String) : Serializable
