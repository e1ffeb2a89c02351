package se.belleto.calritix.recommendations.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What a next-best-action recommendation opens: a link, or a fund or investment account behind it. */
@Parcelize
data class NbaActionData(val action: Action? = null) : Parcelable {

    /** A recommendation can be acted on when it names a link. */
    fun isValid(): Boolean = action?.url != null

    fun hasAction(): Boolean = action != null

    @Parcelize
    data class Action(
        val url: String? = null,
        val fundMarket: FundMarket? = null,
        val investmentAccount: InvestmentAccount? = null,
    ) : Parcelable

    @Parcelize
    data class FundMarket(val fundCode: String? = null) : Parcelable

    @Parcelize
    data class InvestmentAccount(val accountNumber: String? = null) : Parcelable
}
