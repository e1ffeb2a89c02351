package se.belleto.calritix.feature.customerprofile

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the youth profile, from the bundle CustomerProfileActivity builds: the screen to
 * open on ("extraStart"), the quick balance account and whether to activate quick balance, and the
 * Mobile BankID options.
 */
data class YouthCustomerProfileFragmentArgs(
    val actionIdentifier: String = "",
    val newOrder: String? = null,
    val oldOrder: Boolean = false,
    val startMobileBankIDSignup: Boolean = false,
    val startMobileBankIDExtendedUse: Boolean = false
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): YouthCustomerProfileFragmentArgs =
            YouthCustomerProfileFragmentArgs(
                actionIdentifier = bundle.getString("extraStart") ?: "",
                newOrder = bundle.getString("extraQuickBalanceAccount"),
                oldOrder = bundle.getBoolean("extraActivateQuickBalance"),
                startMobileBankIDSignup = bundle.getBoolean("extraMobileBankIdSignup"),
                startMobileBankIDExtendedUse = bundle.getBoolean("extraMobileBankIdExtendedUse")
            )
    }
}
