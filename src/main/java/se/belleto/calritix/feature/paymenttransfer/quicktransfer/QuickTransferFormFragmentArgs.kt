/*
 * Carries the quick transfer's arguments as a Bundle: toBundle writes each field under a key named
 * after the field, and fromBundle reads them back under the same keys, so both must change
 * together. QuickTransferViewModel also reads "fromAccount" and "toAccount" under these keys. An
 * absent key comes back as null, which matches each field's default.
 */
package se.belleto.calritix.feature.paymenttransfer.quicktransfer

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/** The arguments of the quick transfer: the own accounts money goes from and to, and who opened it. */
data class QuickTransferFormFragmentArgs(
  val endUserReference: String? = null,
  val fromAccount: BaseInfoAccount? = null,
  val toAccount: BaseInfoAccount? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putString("endUserReference", endUserReference)
    putParcelable("fromAccount", fromAccount)
    putParcelable("toAccount", toAccount)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): QuickTransferFormFragmentArgs {
      // Sets the class loader to this class's own before the BaseInfoAccount parcelables are read.
      bundle.classLoader = QuickTransferFormFragmentArgs::class.java.classLoader
      return QuickTransferFormFragmentArgs(
        bundle.getString("endUserReference"),
        BundleCompat.getParcelable(bundle, "fromAccount", BaseInfoAccount::class.java),
        BundleCompat.getParcelable(bundle, "toAccount", BaseInfoAccount::class.java)
      )
    }
  }
}
