/*
 * Builds the NavDirections the overview uses to reach its other screens. Each class pairs an
 * action id from the navigation graph with the arguments Bundle its destination reads. The product
 * pages and sign-up screens share ProductDirections, which puts its single Parcelable under
 * product, so those destinations must read that key. The other classes build their own Bundles.
 * Each read of arguments builds a new Bundle.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory
import se.belleto.calritix.feature.insurance.model.HomeSignUpProduct
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd

/**
 * The private constructor means this class is never instantiated; it only groups the direction
 * classes.
 */
class InsuranceOverviewFragmentDirections private constructor() {
  data class ToSignUpHomeFragment(
    val homeSignUpCategory: HomeSignUpCategory?,
    val homeSignUpProduct: HomeSignUpProduct?
  ) : NavDirections {
    public override val actionId: Int = R.id.toSignUpHomeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Either value may be null, and the null is stored under its key.
        result.putParcelable("homeSignUpCategory", this.homeSignUpCategory)
        result.putParcelable("homeSignUpProduct", this.homeSignUpProduct)
        return result
      }
  }

  /** The actions that hand one product to a screen of the sign-up, under "product". */
  abstract class ProductDirections(private val product: Parcelable) : NavDirections {
    /**
     * Only the product goes in. A page whose args also hold a flag, such as
     * AboutLifeInsuranceFragmentArgs, then reads that flag as false.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelable("product", this.product)
        return result
      }
  }

  /**
   * The typed constructors tie each action to the product class its destination expects. The
   * Bundle still stores the product as a plain Parcelable.
   */
  class ToAboutLifeInsuranceFragment(product: HealthLifeInsuranceProductLife) : ProductDirections(product) {
    public override val actionId: Int = R.id.toAboutLifeInsuranceFragment
  }

  class ToAboutTpdInsuranceFragment(product: HealthLifeInsuranceProductTpd) : ProductDirections(product) {
    public override val actionId: Int = R.id.toAboutTpdInsuranceFragment
  }

  class ToAboutUnemploymentInsuranceFragment(product: HealthLifeInsuranceProduct) : ProductDirections(product) {
    public override val actionId: Int = R.id.toAboutUnemploymentInsuranceFragment
  }

  class ToSignUpTpdInsuranceFragment(product: HealthLifeInsuranceProductTpd) : ProductDirections(product) {
    public override val actionId: Int = R.id.toSignUpTpdInsuranceFragment
  }

  class ToSignUpLifeInsuranceFragment(product: HealthLifeInsuranceProductLife) : ProductDirections(product) {
    public override val actionId: Int = R.id.toSignUpLifeInsuranceFragment
  }

  class ToSignUpUnemploymentInsuranceFragment(product: HealthLifeInsuranceProduct) : ProductDirections(product) {
    public override val actionId: Int = R.id.toSignUpUnemploymentInsuranceFragment
  }

  data class ToHealthLifeDetailsFragment(
    val product: HealthLifeInsuranceData
  ) : NavDirections {
    public override val actionId: Int = R.id.toHealthLifeDetailsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelable("product", this.product)
        return result
      }
  }

  data class ToTitleAndMessageFragment(
    val title: String,
    val message: String
  ) : NavDirections {
    public override val actionId: Int = R.id.toTitleAndMessageFragment

    /**
     * The title and message go in as plain strings.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("message", this.message)
        return result
      }
  }

  companion object {
  }
}
