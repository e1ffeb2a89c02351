package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of an investment transaction's details, as the investment account's transactions pass them
 * (`InvestmentAccountSnpFragmentDirections.ToEtiTransactionDetailFragment`): the account and the transaction on it.
 */
data class EtiTransactionDetailFragmentArgs(
  val accountId: String,
  val transactionId: String
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putString("accountId", accountId)
    putString("transactionId", transactionId)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EtiTransactionDetailFragmentArgs {
      val accountId = bundle.getString("accountId")
        ?: throw IllegalArgumentException("Argument \"accountId\" is missing and does not have an android:defaultValue")
      val transactionId = bundle.getString("transactionId")
        ?: throw IllegalArgumentException("Argument \"transactionId\" is missing and does not have an android:defaultValue")
      return EtiTransactionDetailFragmentArgs(accountId, transactionId)
    }
  }
}
