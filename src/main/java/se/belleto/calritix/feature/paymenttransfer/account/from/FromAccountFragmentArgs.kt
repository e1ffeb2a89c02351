package se.belleto.calritix.feature.paymenttransfer.account.from

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount

/** The arguments of the from account picker: the recipient already chosen, if any, and whether a payment is made. */
data class FromAccountFragmentArgs(
  val recipientAccount: RecipientAccount? = null,
  val isPaymentFlow: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putParcelable("recipientAccount", recipientAccount)
    putBoolean("isPaymentFlow", isPaymentFlow)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FromAccountFragmentArgs {
      bundle.classLoader = FromAccountFragmentArgs::class.java.classLoader
      return FromAccountFragmentArgs(
        BundleCompat.getParcelable(bundle, "recipientAccount", RecipientAccount::class.java),
        bundle.getBoolean("isPaymentFlow", false)
      )
    }
  }
}
