package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.model.FormInfo

class SalesAndServicesFragmentDirections private constructor() {
  private data class ToCustomerFormConfirmFragment(
    val customerFormConfirmFragmentArgs: FormInfo?,
    val controlArg: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.toCustomerFormConfirmFragment

    public override val arguments: Bundle
      get() = CustomerFormConfirmFragmentArgs(customerFormConfirmFragmentArgs, controlArg).toBundle()
  }

  companion object {
    public fun toCustomerFormConfirmFragment(formInfo: FormInfo?, controlArg: String?): NavDirections =
        ToCustomerFormConfirmFragment(formInfo, controlArg)
  }
}
