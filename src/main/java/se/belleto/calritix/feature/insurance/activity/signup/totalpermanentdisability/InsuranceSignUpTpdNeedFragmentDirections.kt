/*
 * Builds the TPD need step's navigation actions. Each private data class pairs one action id with
 * the arguments it writes into a fresh bundle. The companion's functions are the only way to
 * create these actions, because both the outer class and the action classes are private to outside
 * callers. Being data classes, two actions with equal values compare equal.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd

class InsuranceSignUpTpdNeedFragmentDirections private constructor() {
  /**
   * Its keys editData and product are the ones InsuranceSignUpTpdAmountFragmentArgs.fromBundle
   * reads.
   */
  private data class ToSignUpTpdAmountFragment(
    val editData: HealthLifeEditUnemploymentInsuranceData?,
    val product: HealthLifeInsuranceProductTpd
  ) : NavDirections {
    override val actionId: Int = R.id.toSignUpTpdAmountFragment

    /**
     * The getter builds a new bundle on every read.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelable("editData", this.editData)
        result.putParcelable("product", this.product)
        return result
      }
  }

  /**
   * signUpData is required here, while InsuranceSignUpTpdNeedFragmentArgs allows it to be null.
   */
  private data class ToContactFragment(
    val editData: HealthLifeEditUnemploymentInsuranceData?,
    val product: HealthLifeInsuranceProductTpd,
    val signUpData: Parcelable
  ) : NavDirections {
    override val actionId: Int = R.id.toContactFragment

    /**
     * The getter builds a new bundle on every read.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelable("editData", this.editData)
        result.putParcelable("product", this.product)
        result.putParcelable("signUpData", this.signUpData)
        return result
      }
  }

  private data class ToHealthLifeDocumentsFragment(
    val documentsData: HealthLifeInsuranceDocumentsData
  ) : NavDirections {
    override val actionId: Int = R.id.toHealthLifeDocumentsFragment

    /**
     * The getter builds a new bundle on every read.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelable("documentsData", this.documentsData)
        return result
      }
  }

  private data class ToAboutTpdInsuranceFragment(
    val product: HealthLifeInsuranceProductTpd
  ) : NavDirections {
    override val actionId: Int = R.id.toAboutTpdInsuranceFragment

    /**
     * The getter builds a new bundle on every read.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelable("product", this.product)
        return result
      }
  }

  /**
   * The only entry points, each returning its action as the plain NavDirections type.
   */
  companion object {
    fun toSignUpTpdAmountFragment(
      editData: HealthLifeEditUnemploymentInsuranceData?,
      product: HealthLifeInsuranceProductTpd
    ): NavDirections = ToSignUpTpdAmountFragment(editData, product)

    fun toContactFragment(
      editData: HealthLifeEditUnemploymentInsuranceData?,
      product: HealthLifeInsuranceProductTpd,
      signUpData: Parcelable
    ): NavDirections = ToContactFragment(editData, product, signUpData)

    fun toHealthLifeDocumentsFragment(documentsData: HealthLifeInsuranceDocumentsData): NavDirections =
      ToHealthLifeDocumentsFragment(documentsData)

    fun toAboutTpdInsuranceFragment(product: HealthLifeInsuranceProductTpd): NavDirections =
      ToAboutTpdInsuranceFragment(product)
  }
}
