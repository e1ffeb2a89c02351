package se.belleto.calritix.loan.mortgagemore.fragment.step3

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode

/**
 * The arguments of the accommodation step: which home it shows ("accommodationMode", read as [mode]) and its place
 * among the homes of its kind ("accommodationIndex", [index]; -1 where there is one).
 */
data class MortgageMoreAccommodationFragmentArgs(
  val mode: AccommodationMode,
  val index: Int = -1
) : NavArgs {

  fun toBundle(): Bundle = Bundle().apply {
    putSerializable("accommodationMode", mode)
    putInt("accommodationIndex", index)
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): MortgageMoreAccommodationFragmentArgs {
      bundle.classLoader = MortgageMoreAccommodationFragmentArgs::class.java.classLoader
      return MortgageMoreAccommodationFragmentArgs(
        requireNotNull(bundle.getSerializable("accommodationMode") as AccommodationMode?) { "Argument \"accommodationMode\" is missing" },
        if (bundle.containsKey("accommodationIndex")) bundle.getInt("accommodationIndex") else -1
      )
    }
  }
}
