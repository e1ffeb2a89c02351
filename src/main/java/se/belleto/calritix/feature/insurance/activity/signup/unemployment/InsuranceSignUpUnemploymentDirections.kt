/*
 * Builds the NavDirections each unemployment step uses to move on: an action id plus a Bundle
 * whose keys the matching Args.fromBundle reads. The directions that carry arguments share the
 * internal Action data class. The sent page needs no arguments and uses ActionOnlyNavDirections.
 * The income step's two document pages are data classes of their own and build their Bundle each
 * time it is read.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpUnemploymentData

class InsuranceSignUpUnemploymentNeedFragmentDirections private constructor() {
  companion object {
    fun toIncomeFragment(product: HealthLifeInsuranceProduct): NavDirections =
      InsuranceSignUpUnemploymentIncomeFragmentDirections.Action(R.id.toSignUpUnemploymentIncomeFragment, bundleOf("product" to product))
  }
}

class InsuranceSignUpUnemploymentIncomeFragmentDirections private constructor() {
  /**
   * Internal rather than private, so the need and payment directions can reuse it from outside
   * this class.
   */
  internal data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

  /** How the income is insured (the about-income page of the unemployment insurance's change). */
  data class ToAboutIncomeFragment(val documentsData: HealthLifeInsuranceDocumentsData) : NavDirections {
    override val actionId: Int = R.id.toAboutIncomeFragment
    /**
     * The page gets documentsData and isUnEmployment fixed to true. The Bundle is built on every
     * read, so each read returns a new one.
     */
    override val arguments: Bundle
      get() = bundleOf("documentsData" to documentsData, "isUnEmployment" to true)
  }

  data class ToHealthLifeDocumentsFragment(val documentsData: HealthLifeInsuranceDocumentsData) : NavDirections {
    override val actionId: Int = R.id.toHealthLifeDocumentsFragment
    override val arguments: Bundle
      get() = bundleOf("documentsData" to documentsData)
  }

  companion object {
    /**
     * The key "signUpData" must match InsuranceSignUpUnemploymentPaymentFragmentArgs.fromBundle.
     */
    fun toPaymentFragment(data: HealthLifeInsuranceSignUpUnemploymentData): NavDirections =
      Action(R.id.toSignUpUnemploymentPaymentFragment, bundleOf("signUpData" to data))
  }
}

class InsuranceSignUpUnemploymentPaymentFragmentDirections private constructor() {
  companion object {
    fun toApproveFragment(data: HealthLifeInsuranceSignUpUnemploymentData): NavDirections =
      InsuranceSignUpUnemploymentIncomeFragmentDirections.Action(R.id.toSignUpUnemploymentApproveFragment, bundleOf("data" to data))
  }
}

class InsuranceSignUpUnemploymentApproveFragmentDirections private constructor() {
  companion object {
    fun navigateToInsuranceSignUpUnemploymentSent(): NavDirections =
      ActionOnlyNavDirections(R.id.navigateToInsuranceSignUpUnemploymentSent)
  }
}
