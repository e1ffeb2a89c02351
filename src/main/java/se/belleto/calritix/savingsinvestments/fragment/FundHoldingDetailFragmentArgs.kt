package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset

/**
 * The arguments of a fund holding's details: the fund held, the account that holds it (whose Humanfonden choice
 * is shown) and the shares of it that are restricted, if any.
 */
data class FundHoldingDetailFragmentArgs(
  val asset: FundAsset,
  val organisationOwner: String,
  val restrictedQuantity: String? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putParcelable("asset", asset)
    putString("organisationOwner", organisationOwner)
    putString("restrictedQuantity", restrictedQuantity)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FundHoldingDetailFragmentArgs {
      bundle.classLoader = FundHoldingDetailFragmentArgs::class.java.classLoader
      @Suppress("DEPRECATION")
      val asset = bundle.getParcelable<FundAsset>("asset")
        ?: throw IllegalArgumentException("Argument \"asset\" is missing and does not have an android:defaultValue")
      val owner = bundle.getString("organisationOwner")
        ?: throw IllegalArgumentException("Argument \"organisationOwner\" is missing and does not have an android:defaultValue")
      return FundHoldingDetailFragmentArgs(asset, owner, bundle.getString("restrictedQuantity"))
    }
  }
}
