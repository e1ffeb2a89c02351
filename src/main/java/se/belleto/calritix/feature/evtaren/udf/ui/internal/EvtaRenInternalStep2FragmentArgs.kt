package se.belleto.calritix.feature.evtaren.udf.ui.internal

import android.os.Bundle
import androidx.navigation.NavArgs

/** The second step's arguments: the accounts moved from and to, the from account's number and type. */
data class EvtaRenInternalStep2FragmentArgs(
    val fromId: String,
    val toId: String,
    val accountNumber: String,
    val accountType: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EvtaRenInternalStep2FragmentArgs = EvtaRenInternalStep2FragmentArgs(
            requireNotNull(bundle.getString("fromId")),
            requireNotNull(bundle.getString("toId")),
            requireNotNull(bundle.getString("accountNumber")),
            requireNotNull(bundle.getString("accountType"))
        )
    }
}
