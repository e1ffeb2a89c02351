/*
 * Navigation directions for the approve screen, with a single action to the mortgage routing
 * fragment. That action carries an optional Loan, which is written into the arguments Bundle under
 * the key "loan". The approve handler uses it without a loan, so the value passed is null.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.loan.common.model.Loan

public class MortgageMoreExternalApplicationApproveFragmentDirections private constructor() {
  public data class ToMortgageMoreRoutingFragment(
    public val loan: Loan? = null,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toMortgageMoreRoutingFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Chooses the Bundle method according to the interface Loan implements: Parcelable first,
        // then Serializable. If Loan implements neither, the Bundle is returned without a "loan"
        // entry.
        if (Parcelable::class.java.isAssignableFrom(Loan::class.java)) {
          result.putParcelable("loan", this.loan as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Loan::class.java)) {
          result.putSerializable("loan", this.loan as Serializable?)
        }
        return result
      }
  }

  public companion object {
    public fun toMortgageMoreRoutingFragment(loan: Loan? = null): NavDirections =
        ToMortgageMoreRoutingFragment(loan)
  }
}
