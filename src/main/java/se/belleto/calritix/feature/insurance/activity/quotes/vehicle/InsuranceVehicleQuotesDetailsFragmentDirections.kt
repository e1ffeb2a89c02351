package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.InsuranceFlow

/**
 * Holds one NavDirections class per outgoing action of the vehicle quote's details: its "Ändra" headers to the
 * coverage level and to what the insurance says of the vehicle (with the flow the quote is in).
 */
class InsuranceVehicleQuotesDetailsFragmentDirections private constructor() {
  private data class ToAboutInsuranceFragment(
    val flow: InsuranceFlow
  ) : NavDirections {
    override val actionId: Int = R.id.toAboutInsuranceFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(InsuranceFlow::class.java)) {
          result.putParcelable("flow", this.flow as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceFlow::class.java)) {
          result.putSerializable("flow", this.flow as Serializable)
        } else {
          throw UnsupportedOperationException(InsuranceFlow::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun toCoverageLevelFragment(): NavDirections = ActionOnlyNavDirections(R.id.toCoverageLevelFragment)

    fun toAboutInsuranceFragment(flow: InsuranceFlow): NavDirections = ToAboutInsuranceFragment(flow)
  }
}
