/*
 * Builds the navigation request to the human fonden destination, carrying an account id, an
 * optional selected organisation and a finish flag in a Bundle under action to_human_fonden. The
 * companion function is the entry point and returns the request as NavDirections.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.HumanfondenResponse

class MonthlySavingsHumanFondenDialogDirections private constructor() {
  public data class ToHumanFonden(
    public val accountId: String,
    public val selectedOrganisation: HumanfondenResponse?,
    public val shouldFinishActivity: Boolean = true
  ) : NavDirections {
    public override val actionId: Int = R.id.to_human_fonden

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("accountId", this.accountId)
        // The branch depends on HumanfondenResponse's declared class, so a null
        // selectedOrganisation is stored as null under either branch; if the class implemented
        // neither interface, reading arguments would throw UnsupportedOperationException rather
        // than drop the key.
        if (Parcelable::class.java.isAssignableFrom(HumanfondenResponse::class.java)) {
          result.putParcelable("selectedOrganisation", this.selectedOrganisation as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(HumanfondenResponse::class.java)) {
          result.putSerializable("selectedOrganisation",
              this.selectedOrganisation as Serializable?)
        } else {
          throw UnsupportedOperationException(HumanfondenResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("shouldFinishActivity", this.shouldFinishActivity)
        return result
      }
  }

  public companion object {
    /**
     * shouldFinishActivity defaults to true, so toHumanFonden("a", null) gives accountId=a,
     * selectedOrganisation=null and shouldFinishActivity=true.
     */
    public fun toHumanFonden(
      accountId: String,
      selectedOrganisation: HumanfondenResponse?,
      shouldFinishActivity: Boolean = true,
    ): NavDirections = ToHumanFonden(accountId, selectedOrganisation, shouldFinishActivity)
  }
}
