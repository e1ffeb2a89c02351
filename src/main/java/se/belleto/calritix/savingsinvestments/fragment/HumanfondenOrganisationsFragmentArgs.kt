/*
 * Reads the organisation picker's arguments from a Bundle: a required array of organisations and
 * the optional current choice.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.HumanfondenResponse

/** The arguments of Humanfonden's organisation picker: the one chosen so far and all of them. */
data class HumanfondenOrganisationsFragmentArgs(
  val selectedOrganisation: HumanfondenResponse?,
  val organisations: Array<HumanfondenResponse>
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): HumanfondenOrganisationsFragmentArgs {
      bundle.classLoader = HumanfondenOrganisationsFragmentArgs::class.java.classLoader
      // getParcelableArray returns Parcelables, and each one is cast to HumanfondenResponse. An
      // element of another type throws ClassCastException, and a missing array throws
      // IllegalArgumentException.
      @Suppress("DEPRECATION")
      val organisations = bundle.getParcelableArray("organisations")?.map { it as HumanfondenResponse }?.toTypedArray()
        ?: throw IllegalArgumentException("Argument \"organisations\" is missing and does not have an android:defaultValue")
      @Suppress("DEPRECATION")
      return HumanfondenOrganisationsFragmentArgs(bundle.getParcelable("selectedOrganisation"), organisations)
    }
  }
}
