/*
 * Builds the navigation actions that lead away from the cards overview screen, each pairing a
 * fixed action ID with a Bundle of arguments. Callers use the companion factories, which return a
 * NavDirections holding the values; the navigation component then reads actionId and arguments
 * when the move happens. Each arguments getter builds a fresh Bundle on every read, writing one
 * entry per property under a key equal to the property name. Object-typed inputs are stored as
 * Parcelable if their class allows it, else as Serializable, and otherwise the getter throws.
 */
package se.belleto.calritix.cards.overview

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.digitalwallet.model.DigitalWalletEnrollmentCardData
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.CreditCardSettingsFragmentInput
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.DebitCardSettingsFragmentInput
import java.io.Serializable

@Suppress("RedundantVisibilityModifier", "UNUSED", "LocalVariableName", "UNUSED_VARIABLE")
internal class CardsOverviewFragmentDirections private constructor() {
  /**
   * Being a data class, two actions holding equal inputs compare equal.
   */
  data class ActionToCreditCardSettingsFragment(
    public val input: CreditCardSettingsFragmentInput
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_to_creditCardSettingsFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
      val result = Bundle()
      // The check runs on the declared class rather than the instance, so the branch taken is
      // fixed per type; a class that is both Parcelable and Serializable is always stored as
      // Parcelable.
      if (Parcelable::class.java.isAssignableFrom(CreditCardSettingsFragmentInput::class.java)) {
        result.putParcelable("input", this.input as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(CreditCardSettingsFragmentInput::class.java)) {
        result.putSerializable("input", this.input as Serializable)
      } else {
        // Reached only when the input type is neither Parcelable nor Serializable, and then on
        // every read of arguments, so navigation through this action fails at that moment rather
        // than when the action is created.
        throw UnsupportedOperationException(CreditCardSettingsFragmentInput::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  data class ActionToDebitCardSettingsFragment(
    public val input: DebitCardSettingsFragmentInput
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_to_debitCardSettingsFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(DebitCardSettingsFragmentInput::class.java)) {
        result.putParcelable("input", this.input as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(DebitCardSettingsFragmentInput::class.java)) {
        result.putSerializable("input", this.input as Serializable)
      } else {
        throw UnsupportedOperationException(DebitCardSettingsFragmentInput::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  data class ActionToSupplementaryCardDetailsFragment(
    public val supplementaryCardId: String
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_to_supplementaryCardDetailsFragment

    public override val arguments: Bundle
      get() {
      val result = Bundle()
      // The key has to match the name the destination reads back; renaming it on one side alone
      // leaves the argument missing.
      result.putString("supplementaryCardId", this.supplementaryCardId)
      return result
    }
  }

  /**
   * Carries card data for wallet enrollment together with two availability flags that are passed
   * through unchanged.
   */
  data class ActionToDebitCardWalletsFragment(
    public val cardData: DigitalWalletEnrollmentCardData,
    public val clickToPayAvailable: Boolean,
    public val samsungPayAvailable: Boolean
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_to_debitCardWalletsFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(DigitalWalletEnrollmentCardData::class.java)) {
        result.putParcelable("cardData", this.cardData as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(DigitalWalletEnrollmentCardData::class.java)) {
        result.putSerializable("cardData", this.cardData as Serializable)
      } else {
        throw UnsupportedOperationException(DigitalWalletEnrollmentCardData::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // The flags are written only after cardData has been stored, so an unsupported card data
      // type throws before either flag is set.
      result.putBoolean("clickToPayAvailable", this.clickToPayAvailable)
      result.putBoolean("samsungPayAvailable", this.samsungPayAvailable)
      return result
    }
  }

  /**
   * supplementaryCard has a default yet sits before cardId, so a positional call must supply it or
   * name cardId explicitly.
   */
  data class ActionToCreditCardBlockFragment(
    public val issuerPanReference: String,
    public val mainCardId: String,
    public val supplementaryCard: Boolean = false,
    public val cardId: String
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_to_creditCardBlockFragment

    public override val arguments: Bundle
      get() {
      val result = Bundle()
      result.putString("issuerPanReference", this.issuerPanReference)
      result.putString("mainCardId", this.mainCardId)
      // Through the companion factory this is always false, since that factory never passes
      // supplementaryCard.
      result.putBoolean("supplementaryCard", this.supplementaryCard)
      result.putString("cardId", this.cardId)
      return result
    }
  }

  public companion object {
    public fun actionToCreditCardSettings(input: CreditCardSettingsFragmentInput): NavDirections =
        ActionToCreditCardSettingsFragment(input)

    public fun actionToDebitCardSettings(input: DebitCardSettingsFragmentInput): NavDirections =
        ActionToDebitCardSettingsFragment(input)

    public fun actionToSupplementaryCardDetails(supplementaryCardId: String): NavDirections =
        ActionToSupplementaryCardDetailsFragment(supplementaryCardId)

    public fun actionToDebitCardWallets(
      cardData: DigitalWalletEnrollmentCardData,
      clickToPayAvailable: Boolean,
      samsungPayAvailable: Boolean
    ): NavDirections = ActionToDebitCardWalletsFragment(cardData, clickToPayAvailable,
        samsungPayAvailable)

    /**
     * Passes cardId by name because the defaulted supplementaryCard parameter sits between
     * mainCardId and cardId; for example, actionToCreditCardBlock("ref", "main", "card") yields
     * supplementaryCard = false and cardId = "card".
     */
    public fun actionToCreditCardBlock(
      issuerPanReference: String,
      mainCardId: String,
      cardId: String
    ): NavDirections = ActionToCreditCardBlockFragment(issuerPanReference, mainCardId,
        cardId = cardId)
  }
}
