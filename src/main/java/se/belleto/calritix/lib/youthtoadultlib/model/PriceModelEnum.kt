package se.belleto.calritix.lib.youthtoadultlib.model

/** How the bank charges a price: [TRANSACTIONAL_PRICE] is paid per transaction, not per period. */
enum class PriceModelEnum {
    TRANSACTIONAL_PRICE
}
