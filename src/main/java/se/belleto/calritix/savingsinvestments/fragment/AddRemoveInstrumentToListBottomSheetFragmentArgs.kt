package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the favourite lists sheet: the instrument, under "securityId" as the security's and the fund's
 * details pass it (`toAddOrRemoveInstrumentFromList`), and the market it is traded on, where one is given.
 */
data class AddRemoveInstrumentToListBottomSheetFragmentArgs(
  val instrumentId: String,
  val instrumentMarket: String? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putString("securityId", instrumentId)
    putString("instrumentMarket", instrumentMarket)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddRemoveInstrumentToListBottomSheetFragmentArgs {
      bundle.classLoader = AddRemoveInstrumentToListBottomSheetFragmentArgs::class.java.classLoader
      val instrumentId = bundle.getString("securityId")
        ?: throw IllegalArgumentException("Argument \"securityId\" is missing and does not have an android:defaultValue")
      return AddRemoveInstrumentToListBottomSheetFragmentArgs(instrumentId, bundle.getString("instrumentMarket"))
    }
  }
}
