package se.belleto.calritix.feature.monthlysavings.domain.model

import java.io.Serializable

/** A fund picked for a new saving: [id] its fund code; the bank takes no part of a saving under [amount] kronor in it. */
data class CartFund(val id: String, val name: String, val isin: String?, val amount: Int = AmountChipType.minAmount) : Serializable {
    val fundCode: String get() = id
    val fundId: String get() = id
}

/** A fund's part of the monthly amount, in kronor. */
data class CartAllocationItem(val fundId: String, val amount: Int) : Serializable

data class CartAllocation(val items: List<CartAllocationItem> = emptyList()) : Serializable

/**
 * The funds picked for a new saving (at most [MAX_FUNDS]) and the part of the monthly amount each gets; [isError]
 * once the saving is approved without a fund.
 */
data class CartUiState(
    val funds: List<CartFund> = emptyList(),
    val allocation: CartAllocation = CartAllocation(),
    val isError: Boolean = false,
) : Serializable {
    val isMaxSelected: Boolean get() = funds.size >= MAX_FUNDS
    val isMaxFundSelectionReached: Boolean get() = isMaxSelected

    companion object {
        const val MAX_FUNDS = 5
    }
}
