package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

/**
 * How an order on a share is priced: at a limit or at the market's price, and for a stop loss whether it triggers
 * when the price falls ([DOWNWARD_LIMIT], [DOWNWARD_MARKET]) or rises ([UPWARD_LIMIT], [UPWARD_MARKET]) to its trigger.
 */
enum class OrderInstructionType {
    LIMIT,
    MARKET_PRICE,
    DOWNWARD_LIMIT,
    DOWNWARD_MARKET,
    UPWARD_LIMIT,
    UPWARD_MARKET;

    companion object {
        val tslUpwardStopTriggerTypes: Set<OrderInstructionType> = setOf(UPWARD_LIMIT, UPWARD_MARKET)
    }
}

/** The instructions the bank allows on the security and the account. */
data class AllowedOrderInstructions(val types: List<OrderInstructionType> = emptyList())
