package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response

/** The funds of an account of the newer platform under their heading [title]. */
data class FundInstrumentGroup(val title: String, val assets: List<FundAsset> = emptyList())

/** The securities of one kind (equities, options, certificates, ...) of an account of the newer platform. */
data class EtiInstrumentGroup(val title: String, val instruments: List<EquityAsset> = emptyList())
