package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import kotlinx.parcelize.Parcelize

/** A registered payment that can no longer be changed: the [date] and [time] it is made. */
@Parcelize
data class TransactionEditData(val date: String?, val time: String?) : Parcelable

/**
 * The arguments of the transaction overview: the bank's [link] to the registered payment (argument "detailsLink"),
 * whether it pays an e-invoice, [editData] when it can no longer be changed, and whether it was opened from a future
 * payment's details ([isFutureTransaction]: once changed or deleted, the upcoming payments show again).
 */
data class TransactionOverviewFragmentArgs(
  val link: String,
  val isEinvoice: Boolean = false,
  val editData: TransactionEditData? = null,
  val isFutureTransaction: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putString("detailsLink", link)
    putBoolean("isEinvoice", isEinvoice)
    putParcelable("editData", editData)
    putBoolean("isFutureTransaction", isFutureTransaction)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TransactionOverviewFragmentArgs {
      bundle.classLoader = TransactionOverviewFragmentArgs::class.java.classLoader
      return TransactionOverviewFragmentArgs(
        requireNotNull(bundle.getString("detailsLink")) { "Argument \"detailsLink\" is missing" },
        bundle.getBoolean("isEinvoice", false),
        BundleCompat.getParcelable(bundle, "editData", TransactionEditData::class.java),
        bundle.getBoolean("isFutureTransaction", false)
      )
    }
  }
}
