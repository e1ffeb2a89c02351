package se.belleto.calritix.cards.common.model.status

/** How a debit card is blocked: not at all, for a while by the customer, by the bank's restriction, or for good. */
enum class BlockStatus {
    NONE,
    TEMP_BLOCK,
    RESTRICTION_BLOCK,
    HARD_BLOCK
}
