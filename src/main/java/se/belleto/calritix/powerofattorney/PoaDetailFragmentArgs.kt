package se.belleto.calritix.powerofattorney

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.powerofattorney.model.Act

/** The arguments of the act's details: the act chosen on the overview ("act"). */
data class PoaDetailFragmentArgs(
  val act: Act
) : NavArgs {

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): PoaDetailFragmentArgs {
      bundle.classLoader = PoaDetailFragmentArgs::class.java.classLoader
      return PoaDetailFragmentArgs(
        requireNotNull(bundle.getParcelable<Act>("act")) { "Argument \"act\" is missing" }
      )
    }
  }
}
