package se.belleto.calritix.lending.ucl.presentation.step4

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCost

/** The arguments of the add or edit car screen: the car edited and its index, both null to add one. */
data class UCLAddEditCarFragmentArgs(
  val carIndex: String? = null,
  val car: UCLCarCost? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putString("carIndex", carIndex)
    putParcelable("car", car)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UCLAddEditCarFragmentArgs = UCLAddEditCarFragmentArgs(
      bundle.getString("carIndex"),
      BundleCompat.getParcelable(bundle, "car", UCLCarCost::class.java)
    )
  }
}
