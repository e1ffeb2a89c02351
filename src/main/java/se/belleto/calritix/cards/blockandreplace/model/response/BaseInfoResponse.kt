package se.belleto.calritix.cards.blockandreplace.model.response

/** What the bank knows for blocking a card: its product, the name on it and where a new card is sent. */
data class BaseInfoResponse(
    val card: BlockCard,
    val embossingName: String,
    val protectedIdentity: Boolean,
    val address: DeliveryAddress
)

data class BlockCard(val productName: String)

data class DeliveryAddress(val street: String, val postalCode: String, val city: String)

/** The block the customer signs: [replace] orders a new card. */
data class BlockCardRequest(val reason: String, val comment: String?, val replace: Boolean)
