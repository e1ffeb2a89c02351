package se.belleto.calritix.feature.insurance.activity.overview

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.insurance.model.Insurance

/**
 * The arguments of [InsuranceDetailsFragment]: the insurance, and the link of its next contract period where
 * the details of that period are shown.
 */
data class InsuranceDetailsFragmentArgs(
  val insurance: Insurance,
  val nextLink: Link? = null,
  val nextLinkNewContractPeriodDetails: Link? = null
) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceDetailsFragmentArgs {
      bundle.setClassLoader(InsuranceDetailsFragmentArgs::class.java.classLoader)
      require(bundle.containsKey("insurance")) {
        "Required argument \"insurance\" is missing and does not have an android:defaultValue"
      }
      val insurance = bundle.getSerializable("insurance") as Insurance
      return InsuranceDetailsFragmentArgs(
        insurance,
        bundle.getParcelable("nextLink"),
        bundle.getParcelable("nextLinkNewContractPeriodDetails")
      )
    }
  }
}
