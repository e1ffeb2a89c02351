package se.belleto.calritix.cards.common.model.api

import se.belleto.calritix.cards.common.model.card.Card
import se.belleto.calritix.cards.common.model.status.CreditCardStatus

/** An amount as the bank formats it, e.g. "12 500,00". */
data class Amount(val formattedAmount: String)

/** The amounts of a credit card's account; the bank leaves out those that do not apply. */
data class AccountAmounts(
    val availableAmount: Amount? = null,
    val creditLimit: Amount? = null,
    val usedCredit: Amount? = null,
    val reservedAmount: Amount? = null,
    val currencyCode: String? = null
)

/** The card product: its code (e.g. "MC_GULD"), name and the issuer's support number. */
data class Product(
    val code: String,
    val name: String,
    val supportPhoneNumber: String
)

/** A card service the customer can turn on and off, e.g. internet purchases. */
data class CardService(
    val available: Boolean,
    val enabled: Boolean
)

/**
 * A credit card, main or supplementary ([supplementaryCard], then [mainCardId] names the main card).
 * It is blocked for good ([blocked]), or for a while by the issuer or by the customer.
 */
data class CreditCard(
    override val id: String,
    override val name: String,
    override val productImageUrl: String?,
    val number: String,
    val holder: String,
    val expiryDate: String,
    val issuerPanReference: String,
    val supplementaryCard: Boolean,
    val mainCardId: String?,
    val status: CreditCardStatus,
    val blocked: Boolean,
    val temporaryBlockedByIssuer: Boolean,
    val temporaryBlockedByCustomer: Boolean,
    val product: Product,
    val accountAmounts: AccountAmounts,
    val internetPurchases: CardService
) : Card {
    val hasAnyBlock: Boolean
        get() = blocked || temporaryBlockedByIssuer || temporaryBlockedByCustomer
}

/** What the credit costs this customer: the yearly interest (valid from [personalFeeDate]) and the yearly fee. */
data class CreditCardFeesResponse(
    val personalFeeDate: String,
    val personalYearlyInterest: String,
    val personalYearlyFee: Amount,
    /** The product's full price list, answered for the credit card application's products. */
    val priceList: se.belleto.calritix.cards.creditcardapplication.model.CreditCardPriceList? = null
)

/** Where a temporary block or unblock of a credit card stands at the bank. */
enum class TemporaryBlockStatus {
    SOFT_BLOCK_INPROCESS,
    SOFT_BLOCK_SUCCESS,
    SOFT_BLOCK_FAILURE,
    SOFT_UNBLOCK_INPROCESS,
    SOFT_UNBLOCK_SUCCESS,
    SOFT_UNBLOCK_FAILURE
}
