/*
 * Carries the graph's account id through a Bundle under "accountId": toBundle writes it and
 * fromBundle reads it back.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the performance graph: the holding account it shows. */
data class HoldingsPerformanceGraphFragmentArgs(
  val accountId: String
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putString("accountId", accountId) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): HoldingsPerformanceGraphFragmentArgs {
      bundle.classLoader = HoldingsPerformanceGraphFragmentArgs::class.java.classLoader
      // A bundle without "accountId" fails here with IllegalArgumentException, instead of opening
      // the graph with no account.
      val accountId = bundle.getString("accountId")
        ?: throw IllegalArgumentException("Argument \"accountId\" is missing and does not have an android:defaultValue")
      return HoldingsPerformanceGraphFragmentArgs(accountId)
    }
  }
}
