package se.belleto.calritix.cards.ordernewcard.model.ui

import se.belleto.calritix.cards.ordernewcard.model.response.ProductPricesResponse

/** The debit card order's prices, once the bank has answered. */
data class DebitCardApplicationUiState(val priceResponse: ProductPricesResponse? = null)

/** An account a card can be connected to. */
data class AccountUiModel(val id: String, val name: String, val fullyFormattedNumber: String)
