package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the form screen: the intent [type] and [subType] of the service. */
data class SalesAndServicesFragmentArgs(
  val type: String?,
  val subType: String?
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putString("type", type)
    putString("subType", subType)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SalesAndServicesFragmentArgs {
      bundle.setClassLoader(SalesAndServicesFragmentArgs::class.java.classLoader)
      return SalesAndServicesFragmentArgs(bundle.getString("type"), bundle.getString("subType"))
    }
  }
}
