package se.belleto.calritix.savingsinvestments.model.savingsnewplatform

/** Whether an order buys or sells. */
enum class TransactionType {
    BUY,
    SELL,
}
