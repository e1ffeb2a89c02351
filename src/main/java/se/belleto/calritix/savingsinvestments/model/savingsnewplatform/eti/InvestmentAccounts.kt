package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.IpoAmount

enum class InvestmentAccountType { ISK, GIA, IPS }

/** An investment account of the customer, with the money it holds in each currency (handed between screens). */
@Parcelize
data class InvestmentAccount(
    val id: String = "",
    val name: String = "",
    val type: InvestmentAccountType? = null,
    val isBlocked: Boolean? = null,
    val isDisposed: Boolean? = null,
    val liquidityAmounts: List<IpoAmount> = emptyList(),
) : Parcelable {
    fun getLiquidityAmount(currency: String?): IpoAmount? = liquidityAmounts.firstOrNull { it.currency == currency }
}

data class GetInvestmentAccountsResponse(val accounts: List<InvestmentAccount> = emptyList())
