/*
 * Carries the confirmation screen's two arguments through a Bundle. toBundle writes them under the
 * keys "customerFormConfirmFragmentArgs" and "controlArg", and fromBundle reads them back under
 * the same keys, so the two must stay in step. SalesAndServicesFragmentDirections builds this
 * bundle when the form's last page goes on.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.salesandservices.model.FormInfo

/** The arguments of the confirmation: the service ordered and the control argument of its form. */
data class CustomerFormConfirmFragmentArgs(
  val customerFormConfirmFragmentArgs: FormInfo?,
  val controlArg: String?
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putParcelable("customerFormConfirmFragmentArgs", customerFormConfirmFragmentArgs)
    putString("controlArg", controlArg)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CustomerFormConfirmFragmentArgs {
      // The class loader is set first so the FormInfo parcelable can be unmarshalled. A key that
      // is absent reads as null.
      bundle.setClassLoader(CustomerFormConfirmFragmentArgs::class.java.classLoader)
      // Android 13 (TIRAMISU) and later use the typed getter, and older versions fall back to the
      // deprecated untyped one.
      val formInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        bundle.getParcelable("customerFormConfirmFragmentArgs", FormInfo::class.java)
      } else {
        @Suppress("DEPRECATION") bundle.getParcelable("customerFormConfirmFragmentArgs")
      }
      return CustomerFormConfirmFragmentArgs(formInfo, bundle.getString("controlArg"))
    }
  }
}
