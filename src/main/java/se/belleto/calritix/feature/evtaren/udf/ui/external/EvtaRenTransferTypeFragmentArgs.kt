package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType

/**
 * The second step's arguments, from the first: the distributor moved from ([categoryCode], the name the bank knows it
 * by), the value given, what moves at first, the kind of account, funds to sell by ISIN, and the account [accountId]
 * moved to.
 */
data class EvtaRenTransferTypeFragmentArgs(
    val categoryCode: String,
    val transferValue: String,
    val transferType: TransferType,
    val accountType: AccountType,
    val isinCodes: Array<String>,
    val accountId: String
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("categoryCode", categoryCode)
        putString("transferValue", transferValue)
        putString("transferType", transferType.name)
        putString("accountType", accountType.name)
        putStringArray("isinCodes", isinCodes)
        putString("accountId", accountId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EvtaRenTransferTypeFragmentArgs = EvtaRenTransferTypeFragmentArgs(
            requireNotNull(bundle.getString("categoryCode")),
            requireNotNull(bundle.getString("transferValue")),
            TransferType.valueOf(requireNotNull(bundle.getString("transferType"))),
            AccountType.valueOf(requireNotNull(bundle.getString("accountType"))),
            bundle.getStringArray("isinCodes") ?: emptyArray(),
            requireNotNull(bundle.getString("accountId"))
        )
    }
}
