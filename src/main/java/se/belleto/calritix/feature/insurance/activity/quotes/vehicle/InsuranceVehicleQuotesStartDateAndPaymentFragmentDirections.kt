package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/**
 * Holds one NavDirections class per outgoing action; the private constructor means it is never
 * instantiated, only its nested classes and factory functions are used.
 */
class InsuranceVehicleQuotesStartDateAndPaymentFragmentDirections private constructor() {
  private data class AboutDirectDebit(
    val title: String,
    val info1: String,
    val info2: String
  ) : NavDirections {
    override val actionId: Int = R.id.aboutDirectDebit

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("info1", this.info1)
        result.putString("info2", this.info2)
        return result
      }
  }

  companion object {
    fun aboutDirectDebit(title: String, info1: String, info2: String): NavDirections =
        AboutDirectDebit(title, info1, info2)
  }
}
