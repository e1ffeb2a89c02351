package se.belleto.calritix.cards.ordernewcard.model.response

import se.belleto.calritix.cards.ordernewcard.noteligible.Reason
import se.belleto.calritix.cards.ordernewcard.model.ui.AccountUiModel

/** An amount as the bank formats it, and its number. */
data class ProductAmount(val formattedAmount: String, val unformattedAmount: Double)

/** The yearly price of the card. */
data class DefaultPrice(val yearlyPrice: ProductAmount)

/** A discount on the yearly price; a trial's [name] contains "Trial". */
data class DiscountPrice(val name: String, val yearlyPrice: ProductAmount?)

/** What a cash withdrawal with the card costs, where. */
data class WithdrawalFees(
    val cashWithdrawal: ProductAmount,
    val otherCashWithdrawal: ProductAmount,
    val abroadInEuro: ProductAmount,
    val abroadInOtherCurrency: ProductAmount,
    val viaCashDesk: ProductAmount
)

/** The prices of a debit card product; [currencyConversionFee] in per cent. */
data class ProductPricesResponse(
    val defaultPrice: DefaultPrice,
    val discountPrice: DiscountPrice?,
    val withdrawalFees: WithdrawalFees,
    val currencyConversionFee: Double
)

/** Where the bank sends a new card: the address the bank has for the customer. */
data class DeliveryAddress(val name: String, val street: String, val postalCode: String, val city: String)

/** Whether the customer may order a debit card, and if not, why; a new card goes to [deliveryAddress]. */
data class DebitCardEligibilityResponse(val eligible: Boolean, val reason: Reason?, val deliveryAddress: DeliveryAddress?)

/** The accounts a new debit card may draw on. */
data class DebitCardAccountsResponse(val accounts: List<AccountUiModel>)
