/*
 * Wraps the landing page's single navigation action, to the form screen, as NavDirections.
 * SalesAndServicesFragmentArgs builds its bundle from the type and subType. The private data class
 * is reachable only through the companion factory.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class SalesAndServicesLandingPageFragmentDirections private constructor() {
  private data class ToSalesAndServicesFragment(
    val type: String?,
    val subType: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.toSalesAndServicesFragment

    public override val arguments: Bundle
      get() = SalesAndServicesFragmentArgs(type, subType).toBundle()
  }

  companion object {
    public fun toSalesAndServicesFragment(type: String?, subType: String?): NavDirections =
        ToSalesAndServicesFragment(type, subType)
  }
}
