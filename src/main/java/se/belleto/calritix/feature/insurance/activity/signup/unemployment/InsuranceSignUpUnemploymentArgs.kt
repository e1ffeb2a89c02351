/*
 * Four NavArgs classes, one per unemployment sign-up step, each rebuilt from its destination's
 * Bundle by fromBundle. Each holds a single Parcelable: the product for the need and income steps,
 * and the sign-up data for the payment and approve steps. fromBundle sets the class loader before
 * reading, and it throws IllegalArgumentException when the key is absent, since there is no
 * default value. Each key must match the one the directions write into the Bundle.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpUnemploymentData

/** The unemployment need step's arguments: the product signed up for. */
data class InsuranceSignUpUnemploymentNeedFragmentArgs(@JvmField val product: HealthLifeInsuranceProduct) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpUnemploymentNeedFragmentArgs {
      // Without the app's class loader, getParcelable may fail to find the model class when the
      // Bundle was restored from a parcel.
      bundle.setClassLoader(InsuranceSignUpUnemploymentNeedFragmentArgs::class.java.classLoader)
      return InsuranceSignUpUnemploymentNeedFragmentArgs(
        bundle.getParcelable("product")
          ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      )
    }
  }
}

/** The unemployment income step's arguments: the product signed up for. */
data class InsuranceSignUpUnemploymentIncomeFragmentArgs(@JvmField val product: HealthLifeInsuranceProduct) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpUnemploymentIncomeFragmentArgs {
      bundle.setClassLoader(InsuranceSignUpUnemploymentIncomeFragmentArgs::class.java.classLoader)
      return InsuranceSignUpUnemploymentIncomeFragmentArgs(
        bundle.getParcelable("product")
          ?: throw IllegalArgumentException("Argument \"product\" is missing and does not have an android:defaultValue")
      )
    }
  }
}

/** The unemployment payment step's arguments: what the income step gave. */
data class InsuranceSignUpUnemploymentPaymentFragmentArgs(@JvmField val signUpData: HealthLifeInsuranceSignUpUnemploymentData) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpUnemploymentPaymentFragmentArgs {
      bundle.setClassLoader(InsuranceSignUpUnemploymentPaymentFragmentArgs::class.java.classLoader)
      // The key here is "signUpData", unlike the approve step's "data", matching what
      // toPaymentFragment writes.
      return InsuranceSignUpUnemploymentPaymentFragmentArgs(
        bundle.getParcelable("signUpData")
          ?: throw IllegalArgumentException("Argument \"signUpData\" is missing and does not have an android:defaultValue")
      )
    }
  }
}

/** The unemployment approve step's arguments: the application, with the direct debit's account. */
data class InsuranceSignUpUnemploymentApproveFragmentArgs(val data: HealthLifeInsuranceSignUpUnemploymentData) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceSignUpUnemploymentApproveFragmentArgs {
      bundle.setClassLoader(InsuranceSignUpUnemploymentApproveFragmentArgs::class.java.classLoader)
      // Reads the "data" key, which toApproveFragment writes and which the sent page also reads
      // from the approve entry's arguments.
      return InsuranceSignUpUnemploymentApproveFragmentArgs(
        bundle.getParcelable("data")
          ?: throw IllegalArgumentException("Argument \"data\" is missing and does not have an android:defaultValue")
      )
    }
  }
}
