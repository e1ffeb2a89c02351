package se.belleto.calritix.savingsinvestments.ui.model

/** The tabs of a fund's information: its documents, and its costs and charges. */
enum class FundInformationTabType { DOCUMENTS, COSTS }
