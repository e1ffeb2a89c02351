/*
 * Builds the NavDirections for the entry fragment's one action, which opens the insurance and
 * benefits bottom sheet. Callers use only the companion function, since the outer class cannot be
 * instantiated. It wraps the chosen CardTypeSheetDetails in a private NavDirections whose actionId
 * names the action and whose arguments put that value in a Bundle under the key
 * "cardTypeSheetDetails".
 */
package se.belleto.calritix.cards.creditcardapplication.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcardapplication.model.CardTypeSheetDetails
import java.io.Serializable

class CreditCardApplicationEntryFragmentDirections private constructor() {
  private class ToInsuranceAndBenefitsBottomSheetFragment(
    private val cardTypeSheetDetails: CardTypeSheetDetails
  ) : NavDirections {
    override val actionId: Int = R.id.toInsuranceAndBenefitsBottomSheetFragment

    override val arguments: Bundle
      get() {
      val result = Bundle()
      // CardTypeSheetDetails implements Parcelable, so this first branch is always the one taken
      // and the value is put as a Parcelable. The key string is what the destination has to read.
      if (Parcelable::class.java.isAssignableFrom(CardTypeSheetDetails::class.java)) {
        result.putParcelable("cardTypeSheetDetails", this.cardTypeSheetDetails as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(CardTypeSheetDetails::class.java)) {
        result.putSerializable("cardTypeSheetDetails", this.cardTypeSheetDetails as Serializable)
      } else {
        throw UnsupportedOperationException(CardTypeSheetDetails::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    /**
     * Hash and equality depend only on the wrapped details, so two directions built for the same
     * data object are equal.
     */
    override fun hashCode(): Int {
      return cardTypeSheetDetails.hashCode()
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // An exact class match is required, so any other NavDirections type is never equal even with
      // the same argument.
      if (other?.javaClass != javaClass) return false

      other as ToInsuranceAndBenefitsBottomSheetFragment
      if (cardTypeSheetDetails != other.cardTypeSheetDetails) return false

      return true
    }

    override fun toString(): String =
      "ToInsuranceAndBenefitsBottomSheetFragment(cardTypeSheetDetails=$cardTypeSheetDetails)"
  }

  companion object {
    /**
     * The only way to obtain these directions; the result is passed to a NavController to
     * navigate.
     */
    fun toInsuranceAndBenefitsBottomSheetFragment(cardTypeSheetDetails: CardTypeSheetDetails):
        NavDirections = ToInsuranceAndBenefitsBottomSheetFragment(cardTypeSheetDetails)
  }
}
