/*
 * Reads the private profile's navigation arguments from a Bundle under "extra…" keys, giving each
 * one a default when it is absent.
 */
package se.belleto.calritix.feature.customerprofile

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the private profile: the screen to open on ("extraStart") and its options. */
data class PrivateCustomerProfileFragmentArgs(
  val startTarget: String = "",
  val subscriptionManagerSource: String? = null,
  val mobileBankIdSignup: Boolean = false,
  val mobileBankIdExtendedUse: Boolean = false,
  val quickBalanceAccount: String? = null,
  val quickBalanceEnabled: Boolean = false
) : NavArgs {

  companion object {
    /**
     * A missing start target becomes empty, and an empty or missing source becomes null. A missing
     * quick-balance account stays null, and each missing flag reads as false.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): PrivateCustomerProfileFragmentArgs =
      PrivateCustomerProfileFragmentArgs(
        startTarget = bundle.getString("extraStart") ?: "",
        subscriptionManagerSource = bundle.getString("extraSource")?.takeIf { it.isNotEmpty() },
        mobileBankIdSignup = bundle.getBoolean("extraMobileBankIdSignup"),
        mobileBankIdExtendedUse = bundle.getBoolean("extraMobileBankIdExtendedUse"),
        quickBalanceAccount = bundle.getString("extraQuickBalanceAccount"),
        quickBalanceEnabled = bundle.getBoolean("extraActivateQuickBalance")
      )
  }
}
