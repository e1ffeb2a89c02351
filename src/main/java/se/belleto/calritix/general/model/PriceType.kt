package se.belleto.calritix.general.model

/** How an instrument is priced: a percentage of its nominal value (bonds) or an amount a share. */
enum class PriceType {
    MONETARY,
    PERCENT,
}
