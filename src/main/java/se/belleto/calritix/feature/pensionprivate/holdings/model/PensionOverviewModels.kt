package se.belleto.calritix.feature.pensionprivate.holdings.model

import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EtiInstrumentGroup
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundInstrumentGroup

/** What kind of instruments a group of a pension's holdings holds. */
enum class HoldingType { FUND, EQUITY, OTHER }

/**
 * One group of a pension's holdings as the bank gives them in its details (`pension/holdings/{id}`): its
 * [name] and [holdings]; a pension of the newer platform has its instruments by kind instead (the `snp` groups).
 */
data class HoldingsUiState(
    val name: String,
    val type: HoldingType,
    val holdings: List<HoldingsEntryUiState> = emptyList(),
    val snpEquities: EtiInstrumentGroup? = null,
    val snpOptions: EtiInstrumentGroup? = null,
    val snpExchangeTradedFunds: EtiInstrumentGroup? = null,
    val snpCertificates: EtiInstrumentGroup? = null,
    val snpWarrants: EtiInstrumentGroup? = null,
    val snpOthers: EtiInstrumentGroup? = null,
    val snpFunds: FundInstrumentGroup? = null,
)

/** One holding of a pension: its value, the day's and the whole change, and for a security the latest price. */
data class HoldingsEntryUiState(
    val id: String? = null,
    val name: String,
    val holdingType: HoldingType,
    val marketValue: AndromedaAmount? = null,
    val countryCode: String? = null,
    val changeTodayPercent: Double? = null,
    val changeOfValuePercent: Double? = null,
    val changeOfValue: AndromedaAmount? = null,
    val lastPaid: AndromedaAmount? = null,
    val equityShares: String? = null,
)

/** How the pension's next deposits are shared between funds (an argument of the buy's confirmation). */
data class AllocationsUiState(val allocations: List<AllocationEntryUiState> = emptyList()) : java.io.Serializable

/** One fund of the allocation and its share in per cent; [isDepa] for the cash of the depot, which opens nothing. */
data class AllocationEntryUiState(
    val fundName: String,
    val percentage: String? = null,
    val isDepa: Boolean = false,
    val isin: String? = null,
) : java.io.Serializable

/** The corporate actions of the pension's holdings that are under way. */
data class PensionCorporateActions(val ongoingEvents: OngoingEvents? = null) {
    data class OngoingEvents(
        val mandatory: List<PensionCorporateEvent>? = null,
        val voluntary: List<PensionCorporateEvent>? = null,
    )
}

/** A corporate action: its title and the last day to answer. */
data class PensionCorporateEvent(val id: String, val title: String, val lastApplicationDay: String)
