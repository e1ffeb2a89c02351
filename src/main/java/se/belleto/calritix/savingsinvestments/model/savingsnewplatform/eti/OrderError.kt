package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

/** What keeps the customer from placing an order, as the bank names it. */
enum class OrderErrorEntryType {
    EXTERNAL_ACCOUNT_ACKNOWLEDGED_ERROR,
    EXTERNAL_ACCOUNT_COULD_NOT_BE_ACKNOWLEDGED_ERROR,
    BUYER_HAS_NO_SUITABLE_ACCOUNT_ERROR,
    SELLER_HAS_NO_SUITABLE_ACCOUNT_ERROR,
    NO_LEI,
    TRANSFER_CODE_MISSING,
    TRANSFER_CODE_NEEDED,
    CUSTOMER_NOT_APPROPRIATENESS_ASSESSED,
    APPROPRIATENESS_NOT_APPROVED,
    OTHER
}

/** The bank's refusal of an order or of the customer: its kind, and the title and text to show. */
data class OrderError(
    val type: OrderErrorEntryType = OrderErrorEntryType.OTHER,
    val title: String? = null,
    val message: String? = null
)
