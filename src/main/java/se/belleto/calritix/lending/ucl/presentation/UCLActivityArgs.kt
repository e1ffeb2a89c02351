package se.belleto.calritix.lending.ucl.presentation

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.loans.model.NavigationLoanInfo

/** The arguments of the loan flow: the loan it starts from, if any, and whether it is the union's. */
data class UCLActivityArgs(
  val loanInfo: NavigationLoanInfo? = null,
  val isUnionFlow: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putParcelable("loanInfo", loanInfo)
    putBoolean("isUnionFlow", isUnionFlow)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UCLActivityArgs = UCLActivityArgs(
      BundleCompat.getParcelable(bundle, "loanInfo", NavigationLoanInfo::class.java),
      bundle.getBoolean("isUnionFlow", false)
    )
  }
}
