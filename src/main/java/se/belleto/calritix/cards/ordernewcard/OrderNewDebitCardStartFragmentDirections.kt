/*
 * Builds the two navigation actions that leave the debit card start screen, each carrying the
 * optional concept name as a Bundle argument. The class has a private constructor, so callers use
 * the companion functions, which return the action typed as NavDirections.
 */
package se.belleto.calritix.cards.ordernewcard

import android.os.Bundle

import androidx.navigation.NavDirections

import se.sparbankerna.calritix.R

class OrderNewDebitCardStartFragmentDirections private constructor() {
  data class ToAccountSelectionNavGraph(
    public val conceptName: String?
  ) : NavDirections {
    /**
     * Id of the action in the navigation graph that NavController uses to find the destination.
     */
    public override val actionId: Int = R.id.toAccountSelectionNavGraph

    /**
     * A new Bundle is built on every read. A null concept name is stored as a null string under
     * the conceptName key.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("conceptName", this.conceptName)
        return result
      }
  }

  data class ToDebitCardPriceInfoBottomSheetDialogFragment(
    public val conceptName: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.toDebitCardPriceInfoBottomSheetDialogFragment

    /**
     * Uses the same key and null handling as the account selection action, so both destinations
     * read the argument the same way.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("conceptName", this.conceptName)
        return result
      }
  }

  public companion object {
    public fun toAccountSelectionNavGraph(conceptName: String?): NavDirections =
        ToAccountSelectionNavGraph(conceptName)

    public fun toDebitCardPriceInfoBottomSheetDialogFragment(conceptName: String?): NavDirections =
        ToDebitCardPriceInfoBottomSheetDialogFragment(conceptName)
  }
}
