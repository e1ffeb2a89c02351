package se.belleto.calritix.savingsinvestments.model

import java.math.BigDecimal

/** A holding of a fund (or an index): the holding's [quote] and its weight, in percent of the whole. */
data class FundExposure(val quote: SecurityQuote? = null, val burdenWeight: BigDecimal? = null)
