/*
 * Carries the fund page's one argument, the fund, to and from a Bundle under the key "fundInfo".
 * Writing with toBundle and reading with fromBundle use the same key, so a fund written by one is
 * read back by the other.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.fundDetail.ui.model.FundUiData

/**
 * The arguments of the fund page: the fund its opener gives, under "fundInfo" as
 * [se.belleto.calritix.feature.fundDetail.FundDetailsActivity] puts it.
 */
data class FundDetailsFragmentArgs(
  val fund: FundUiData?
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putParcelable("fundInfo", fund)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FundDetailsFragmentArgs {
      // The Bundle's class loader is set first so that the parcelled FundUiData can be rebuilt. A
      // missing key gives a null fund rather than an error.
      bundle.setClassLoader(FundDetailsFragmentArgs::class.java.classLoader)
      val fund = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        bundle.getParcelable("fundInfo", FundUiData::class.java)
      } else {
        @Suppress("DEPRECATION") bundle.getParcelable("fundInfo")
      }
      return FundDetailsFragmentArgs(fund)
    }
  }
}
