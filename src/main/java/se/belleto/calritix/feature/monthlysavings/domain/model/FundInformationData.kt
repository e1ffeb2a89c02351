package se.belleto.calritix.feature.monthlysavings.domain.model

import java.io.Serializable

/** The information on the funds [fundIds] (fund codes) of a saving. */
data class FundInformationData(val fundIds: List<String>) : Serializable
