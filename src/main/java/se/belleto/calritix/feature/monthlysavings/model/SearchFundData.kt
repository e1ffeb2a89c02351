package se.belleto.calritix.feature.monthlysavings.model

import java.io.Serializable

/** The fund search opened to change the funds [funds] (fund codes) of a saving. */
data class SearchFundData(val funds: List<String>) : Serializable
