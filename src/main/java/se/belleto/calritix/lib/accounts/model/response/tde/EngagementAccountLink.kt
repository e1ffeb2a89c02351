package se.belleto.calritix.lib.accounts.model.response.tde

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** An account of the customer's engagement that the app can open: a bank account or an investment account. */
interface EngagementAccountLink {

    /** A bank account with the links to its screen, its transactions and its details. */
    @Parcelize
    data class EngagementAccount(
        val id: String?,
        val name: String?,
        val type: String?,
        val links: NavigationLinks?,
        val transactions: LinkedResource?,
        val details: LinkedResource?,
    ) : EngagementAccountLink, Parcelable {
        fun isTdeInvestmentAccount(): Boolean = type == "INVESTMENT"

        /** Investment accounts open in the newer investment account screen. */
        fun isLaunchInvestmentAccountV2(): Boolean = isTdeInvestmentAccount()
    }

    @Parcelize
    data class NavigationLinks(val navigation: Link?) : Parcelable

    @Parcelize
    data class LinkedResource(val links: NavigationLinks?) : Parcelable
}
