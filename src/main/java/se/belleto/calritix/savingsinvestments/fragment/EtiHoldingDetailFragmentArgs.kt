package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.Permissions
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset

/**
 * The arguments of an equity holding's details, under the keys the investment account's holdings write them
 * (`InvestmentAccountSnpFragmentDirections.ToEtiHoldingDetailFragment`): the share held ("etiDetail"), what the
 * customer may do on the account ("permissions"), the account's number and the restricted shares, if any.
 */
data class EtiHoldingDetailFragmentArgs(
  val holding: EquityAsset,
  val account: Permissions,
  val accountNumber: String,
  val restrictedQuantity: String? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putParcelable("etiDetail", holding)
    putParcelable("permissions", account)
    putString("accountNumber", accountNumber)
    putString("restrictedQuantity", restrictedQuantity)
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): EtiHoldingDetailFragmentArgs {
      bundle.classLoader = EtiHoldingDetailFragmentArgs::class.java.classLoader
      val holding = bundle.getParcelable<EquityAsset>("etiDetail")
        ?: throw IllegalArgumentException("Argument \"etiDetail\" is missing and does not have an android:defaultValue")
      val account = bundle.getParcelable<Permissions>("permissions")
        ?: throw IllegalArgumentException("Argument \"permissions\" is missing and does not have an android:defaultValue")
      val accountNumber = bundle.getString("accountNumber")
        ?: throw IllegalArgumentException("Argument \"accountNumber\" is missing and does not have an android:defaultValue")
      return EtiHoldingDetailFragmentArgs(holding, account, accountNumber, bundle.getString("restrictedQuantity"))
    }
  }
}
