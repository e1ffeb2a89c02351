/*
 * Builds the navigation actions that leave the add-to-Samsung-Pay screen. Each nested data class
 * pairs a destination action id with the arguments it packs into a Bundle when `arguments` is
 * read. The outer class has a private constructor and serves only as a namespace, so the nested
 * classes are created directly.
 */
package se.belleto.calritix.cards.digitalwallet.samsungpay

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.digitalwallet.model.DigitalWalletEnrollmentCardData

class AddToSamsungPayFragmentDirections private constructor() {
  data class ToDigitalWalletSigningFragment(
    val cardData: DigitalWalletEnrollmentCardData,
    val digitalWalletId: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toDigitalWalletSigningFragment

    /**
     * A new Bundle is built on every read, holding the card data under "cardData" and the wallet
     * id under "digitalWalletId".
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check runs against the declared class at runtime and tests Parcelable first, so a
        // class implementing both interfaces is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(DigitalWalletEnrollmentCardData::class.java)) {
          result.putParcelable("cardData", this.cardData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(DigitalWalletEnrollmentCardData::class.java)) {
          result.putSerializable("cardData", this.cardData as Serializable)
        } else {
          // When neither interface applies, the failure surfaces only when the arguments are read
          // during navigation, not when the action is constructed.
          throw UnsupportedOperationException(DigitalWalletEnrollmentCardData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("digitalWalletId", this.digitalWalletId)
        return result
      }
  }

  /**
   * Carries only the wallet id, so the connected screen receives no card data.
   */
  data class ToSamsungPayConnectedFragment(
    val digitalWalletId: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toSamsungPayConnectedFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("digitalWalletId", this.digitalWalletId)
        return result
      }
  }

  companion object
}
