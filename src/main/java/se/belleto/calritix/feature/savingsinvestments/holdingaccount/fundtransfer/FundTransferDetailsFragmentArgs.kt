/*
 * Reads the one required argument of a fund transfer's page, the transfer, from a navigation
 * Bundle.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransfer

/** The arguments of a fund transfer's page: the transfer ("fundTransfer"). */
data class FundTransferDetailsFragmentArgs(
  val fundTransfer: FundTransfer
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FundTransferDetailsFragmentArgs {
      // Sets the bundle's class loader before reading, so that the parcelable FundTransfer can be
      // unmarshalled. If the argument is absent, requireNotNull throws with the "missing" message.
      bundle.classLoader = FundTransferDetailsFragmentArgs::class.java.classLoader
      return FundTransferDetailsFragmentArgs(
        requireNotNull(bundle.getParcelable<FundTransfer>("fundTransfer")) { "Argument \"fundTransfer\" is missing" }
      )
    }
  }
}
