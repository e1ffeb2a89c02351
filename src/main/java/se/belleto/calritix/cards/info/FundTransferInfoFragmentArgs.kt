package se.belleto.calritix.cards.info

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the fund transfer information: the card's product code, e.g. "MC_GULD". */
data class FundTransferInfoFragmentArgs(val card: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FundTransferInfoFragmentArgs =
            FundTransferInfoFragmentArgs(bundle.getString("card").orEmpty())
    }
}
