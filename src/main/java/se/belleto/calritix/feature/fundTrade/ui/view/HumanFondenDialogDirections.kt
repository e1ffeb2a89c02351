/*
 * Describes the navigation action to_human_fonden as a NavDirections value carrying its action id
 * and an argument bundle. The bundle always holds the given accountId, a null selectedOrganisation
 * and shouldFinishActivity set to true.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.HumanfondenResponse
import java.io.Serializable
import se.sparbankerna.calritix.R.id as ViewIds

class HumanFondenDialogDirections {

  public data class ToHumanFonden(
      public val accountId: String
  ) : NavDirections {
    /**
     * The id must name an action reachable from the current destination, or NavController.navigate
     * throws.
     */
    public override val actionId: Int = ViewIds.to_human_fonden

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("accountId", this.accountId)
        // The null is stored as Parcelable or Serializable depending on which interface
        // HumanfondenResponse implements. If it implements neither, every read of arguments throws
        // UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(HumanfondenResponse::class.java)) {
          result.putParcelable("selectedOrganisation", null as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(HumanfondenResponse::class.java)) {
          result.putSerializable("selectedOrganisation", null as Serializable?)
        } else {
          throw UnsupportedOperationException(HumanfondenResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The constructor only takes accountId, so this flag cannot be set to false through this
        // class.
        result.putBoolean("shouldFinishActivity", true)
        return result
      }

    // selectedOrganisation is always null and shouldFinishActivity always true.
    public override fun hashCode(): Int = accountId.hashCode() * 961 + true.hashCode()

    public override fun toString(): String =
      "ToHumanFonden(accountId=$accountId, selectedOrganisation=null, shouldFinishActivity=true)"
  }

  public companion object
}
