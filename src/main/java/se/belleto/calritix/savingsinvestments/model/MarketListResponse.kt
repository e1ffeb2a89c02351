package se.belleto.calritix.savingsinvestments.model

/**
 * A market list as the bank gives it: its name, how many instruments it holds ([total]) and those of the page asked
 * for ([items]). A favourite list ([isFavorites]) gives its instruments by kind instead.
 */
data class MarketListResponse(
    val name: String? = null,
    val total: Int? = null,
    val items: List<Instrument>? = null,
    val isFavorites: Boolean = false,
    val equities: List<Instrument>? = null,
    val funds: List<Instrument>? = null,
    val etfs: List<Instrument>? = null,
    val rights: List<Instrument>? = null,
    val certificates: List<Instrument>? = null,
    val warrants: List<Instrument>? = null,
    val options: List<Instrument>? = null,
    val bonds: List<Instrument>? = null,
    val indices: List<Instrument>? = null,
    val commodities: List<Instrument>? = null,
    val currencies: List<Instrument>? = null,
    val fixedIncome: List<Instrument>? = null,
) {
    val instruments: List<Instrument>? get() = items

    /** Every instrument of a favourite list, of whatever kind. */
    val favorites: List<Instrument>
        get() = listOf(equities, funds, etfs, rights, certificates, warrants, options, bonds, indices, commodities, currencies, fixedIncome)
            .flatMap { it.orEmpty() }

    fun getTitle(): String? = name
}
