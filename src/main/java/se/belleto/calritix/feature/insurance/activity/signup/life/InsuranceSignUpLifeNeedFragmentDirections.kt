/*
 * Builds the navigation targets out of the life need step. Each target is an action id with a
 * bundle whose keys match the target's argument parser.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpLifeData

class InsuranceSignUpLifeNeedFragmentDirections private constructor() {
  private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

  companion object {
    /**
     * editLife defaults to null, and the key is then stored with a null value, which the amount
     * step's arguments read back as null.
     */
    fun toSignUpLifeIncomeFragment(product: HealthLifeInsuranceProductLife, editLife: HealthLifeEditUnemploymentInsuranceData? = null): NavDirections =
      Action(R.id.toSignUpLifeIncomeFragment, bundleOf("product" to product, "editLife" to editLife))

    /**
     * Maps the parameters onto the beneficiary step's keys: the edit container goes under
     * editData, the current product under product, and the recommendation under selectedInsurance.
     */
    fun toBeneficiaryFragment(
      updatedInsuranceContainer: HealthLifeEditUnemploymentInsuranceData?,
      currentInsurance: HealthLifeInsuranceProductLife,
      recommendation: HealthLifeInsuranceSignUpLifeData
    ): NavDirections = Action(
      R.id.toBeneficiaryFragment,
      bundleOf("editData" to updatedInsuranceContainer, "product" to currentInsurance, "selectedInsurance" to recommendation)
    )

    fun toAboutLifeInsuranceFragment(product: HealthLifeInsuranceProductLife): NavDirections =
      Action(R.id.toAboutLifeInsuranceFragment, bundleOf("product" to product))

    fun toHealthLifeDocumentsFragment(documentsData: HealthLifeInsuranceDocumentsData): NavDirections =
      Action(R.id.toHealthLifeDocumentsFragment, bundleOf("documentsData" to documentsData))
  }
}
