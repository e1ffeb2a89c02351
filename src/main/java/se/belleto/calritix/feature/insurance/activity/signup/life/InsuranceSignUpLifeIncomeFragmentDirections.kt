/*
 * Builds the navigation targets out of the life amount step. Each target is an action id with a
 * bundle whose keys match what that target's argument parser reads.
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

class InsuranceSignUpLifeIncomeFragmentDirections private constructor() {
  /**
   * Private, so callers only ever see NavDirections.
   */
  private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

  companion object {
    /**
     * Stores the edit data under insuranceToEdit and the sign-up data under recommendation, the
     * keys the need step's arguments read. A null edit data is stored as a null value and is read
     * back as null.
     */
    fun toNeedFragment(
      editData: HealthLifeEditUnemploymentInsuranceData?,
      product: HealthLifeInsuranceProductLife,
      signUpData: HealthLifeInsuranceSignUpLifeData
    ): NavDirections = Action(
      R.id.toNeedFragment,
      bundleOf("insuranceToEdit" to editData, "product" to product, "recommendation" to signUpData)
    )

    /**
     * Uses the beneficiary step's keys editData, product and selectedInsurance, the three its
     * fromBundle reads.
     */
    fun toBeneficiaryFragment(
      editData: HealthLifeEditUnemploymentInsuranceData?,
      product: HealthLifeInsuranceProductLife,
      selectedInsurance: HealthLifeInsuranceSignUpLifeData
    ): NavDirections = Action(
      R.id.toBeneficiaryFragment,
      bundleOf("editData" to editData, "product" to product, "selectedInsurance" to selectedInsurance)
    )

    fun toAboutAmountFragment(documentsData: HealthLifeInsuranceDocumentsData): NavDirections =
      Action(R.id.toAboutAmountFragment, bundleOf("documentsData" to documentsData))

    fun toHealthLifeDocumentsFragment(documentsData: HealthLifeInsuranceDocumentsData): NavDirections =
      Action(R.id.toHealthLifeDocumentsFragment, bundleOf("documentsData" to documentsData))
  }
}
