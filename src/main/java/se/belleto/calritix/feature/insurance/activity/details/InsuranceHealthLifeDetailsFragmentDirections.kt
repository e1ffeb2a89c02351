/*
 * Builds the NavDirections that lead away from the health and life details screen. Each builder
 * pairs an action id with a Bundle whose keys must match what the destination reads. The builders
 * hold no state, so callers pass everything the destination needs.
 */
package se.belleto.calritix.feature.insurance.activity.details

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.details.model.InsuranceHealthLifeDetails
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsurancePaymentData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductUnemployment
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSummaryItemData

internal class InsuranceHealthLifeDetailsFragmentDirections private constructor() {
  /**
   * Each builder returns one of these, which only stores the action id and the bundle.
   */
  private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

  companion object {
    /**
     * Stored under "item" as a Parcelable for the detail info page.
     */
    fun toDetailInfoFragment(item: HealthLifeInsuranceSummaryItemData): NavDirections =
      Action(R.id.toDetailInfoFragment, Bundle().apply { putParcelable("item", item) })

    /**
     * Serialized under "details", the key InsuranceHealthLifeAboutFragment reads back and casts.
     */
    fun toAboutDetailsFragment(details: InsuranceHealthLifeDetails): NavDirections =
      Action(R.id.toAboutDetailsFragment, Bundle().apply { putSerializable("details", details) })

    /**
     * "paymentData" is also the key InsuranceHealthLifePaymentFragmentArgs.fromBundle reads.
     */
    fun toHealthLifePaymentDetailsFragment(payment: HealthLifeInsurancePaymentData): NavDirections =
      Action(R.id.toHealthLifePaymentDetailsFragment, Bundle().apply { putParcelable("paymentData", payment) })

    fun toHealthLifeDocumentsFragment(documents: List<DocumentLink>): NavDirections =
      Action(R.id.toHealthLifeDocumentsFragment, Bundle().apply {
        // The list is wrapped with the fixed documents title resource under "documentsData", the
        // key HealthLifeDocumentsFragment requires.
        putParcelable("documentsData", HealthLifeInsuranceDocumentsData(R.string.health_life_insurance_details_information_documents, documents))
      })

    /**
     * Only the unemployment edit carries verifiedRules; the life and TPD edits send just the data
     * and the product.
     */
    fun toEditUnemploymentFragment(
      editData: HealthLifeEditUnemploymentInsuranceData,
      product: HealthLifeInsuranceProductUnemployment,
      verifiedRules: Boolean
    ): NavDirections = Action(R.id.toEditUnemploymentFragment, Bundle().apply {
      putParcelable("editData", editData)
      putParcelable("product", product)
      putBoolean("verifiedRules", verifiedRules)
    })

    fun toEditLifeFragment(editData: HealthLifeEditUnemploymentInsuranceData, product: HealthLifeInsuranceProductLife): NavDirections =
      Action(R.id.toEditLifeFragment, Bundle().apply {
        putParcelable("editData", editData)
        putParcelable("product", product)
      })

    fun toEditTpdFragment(editData: HealthLifeEditUnemploymentInsuranceData, product: HealthLifeInsuranceProductTpd): NavDirections =
      Action(R.id.toEditTpdFragment, Bundle().apply {
        putParcelable("editData", editData)
        putParcelable("product", product)
      })

    /**
     * Unlike the edit actions, the data goes under "editUnemploymentData" rather than "editData",
     * so the destination must read that key.
     */
    fun toCancelHealthLifeInsuranceApproveFragment(editData: HealthLifeEditUnemploymentInsuranceData): NavDirections =
      Action(R.id.toCancelHealthLifeInsuranceApproveFragment, Bundle().apply { putParcelable("editUnemploymentData", editData) })
  }
}
