/*
 * Reads a case's id from a navigation Bundle; fromBundle fails with IllegalArgumentException when
 * "caseId" is absent or null.
 */
package se.belleto.calritix.feature.trackandtrace.details

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of a case's details: the case's id ("caseId"). */
data class CustomerCaseDetailsFragmentArgs(
  val caseId: String
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CustomerCaseDetailsFragmentArgs {
      // Set before any value is read so the bundle unparcels with this class's loader.
      bundle.classLoader = CustomerCaseDetailsFragmentArgs::class.java.classLoader
      // requireNotNull throws with the message below instead of passing a null id on to the view
      // model.
      return CustomerCaseDetailsFragmentArgs(
        requireNotNull(bundle.getString("caseId")) { "Argument \"caseId\" is missing" }
      )
    }
  }
}
