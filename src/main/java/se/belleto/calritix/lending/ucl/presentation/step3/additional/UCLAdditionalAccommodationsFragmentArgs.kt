package se.belleto.calritix.lending.ucl.presentation.step3.additional

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the further accommodation form: the index of the residence edited, null to add one. */
data class UCLAdditionalAccommodationsFragmentArgs(
  val residenceIndex: String? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putString("residenceIndex", residenceIndex) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UCLAdditionalAccommodationsFragmentArgs =
      UCLAdditionalAccommodationsFragmentArgs(bundle.getString("residenceIndex"))
  }
}
