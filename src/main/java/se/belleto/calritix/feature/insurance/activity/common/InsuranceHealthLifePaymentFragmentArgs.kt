/*
 * Passes the HealthLifeInsurancePaymentData for the payment page as a Parcelable under
 * "paymentData", the key toHealthLifePaymentDetailsFragment also uses.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsurancePaymentData

/** The payment page's content. */
data class InsuranceHealthLifePaymentFragmentArgs(
  val paymentData: HealthLifeInsurancePaymentData
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("paymentData", this.paymentData)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceHealthLifePaymentFragmentArgs {
      bundle.setClassLoader(InsuranceHealthLifePaymentFragmentArgs::class.java.classLoader)
      // A missing key or a null value both throw IllegalArgumentException, so fromBundle never
      // returns without payment data.
      val paymentData = bundle.getParcelable<HealthLifeInsurancePaymentData>("paymentData")
        ?: throw IllegalArgumentException("Argument \"paymentData\" is missing and does not have an android:defaultValue")
      return InsuranceHealthLifePaymentFragmentArgs(paymentData)
    }
  }
}
