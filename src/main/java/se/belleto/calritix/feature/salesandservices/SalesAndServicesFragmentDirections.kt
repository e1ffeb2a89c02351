/*
 * Builds the two NavDirections the form screen navigates by. Each pairs an action id of the
 * navigation graph with a bundle made by the matching Args class, so its keys are the ones the
 * destination's fromBundle reads. The data classes are private and reached only through the
 * companion factories.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.model.FormInfo
import se.belleto.calritix.feature.salesandservices.model.Question

class SalesAndServicesFragmentDirections private constructor() {
  private data class ToCustomerFormConfirmFragment(
    val customerFormConfirmFragmentArgs: FormInfo?,
    val controlArg: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.toCustomerFormConfirmFragment

    /**
     * The bundle is built anew from the held values on every read.
     */
    public override val arguments: Bundle
      get() = CustomerFormConfirmFragmentArgs(customerFormConfirmFragmentArgs, controlArg).toBundle()
  }

  private data class ToTimeSlotFragment(val question: Question, val formInfo: FormInfo?) : NavDirections {
    public override val actionId: Int = R.id.toTimeSlotFragment

    /**
     * The question goes in as a Parcelable, and TimeSlotFragmentArgs.fromBundle requires it to be
     * present.
     */
    public override val arguments: Bundle
      get() = TimeSlotFragmentArgs(question, formInfo).toBundle()
  }

  companion object {
    public fun toCustomerFormConfirmFragment(formInfo: FormInfo?, controlArg: String?): NavDirections =
        ToCustomerFormConfirmFragment(formInfo, controlArg)

    public fun toTimeSlotFragment(question: Question, formInfo: FormInfo?): NavDirections = ToTimeSlotFragment(question, formInfo)
  }
}
