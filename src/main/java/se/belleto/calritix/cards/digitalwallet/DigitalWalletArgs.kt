/*
 * Typed navigation arguments for the wallet status and signing screens. Each can write itself to a
 * Bundle and be read back with the same keys.
 */
package se.belleto.calritix.cards.digitalwallet

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.cards.digitalwallet.model.DigitalWalletEnrollmentCardData

/** The arguments of a wallet's status: which wallet. */
data class DigitalWalletStatusFragmentArgs(val digitalWalletId: String) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putString("digitalWalletId", digitalWalletId) }

    companion object {
        /**
         * A missing "digitalWalletId" does not throw here; orEmpty turns the null into an empty
         * id.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DigitalWalletStatusFragmentArgs(bundle.getString("digitalWalletId").orEmpty())
    }
}

/** The arguments of the enrollment's signing: the card and the wallet it goes to. */
data class DigitalWalletSigningFragmentArgs(val card: DigitalWalletEnrollmentCardData, val walletId: String) : NavArgs {
    /**
     * These keys must match the ones read in fromBundle below, or a round trip loses the values.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("card", card)
        putString("walletId", walletId)
    }

    companion object {
        /**
         * Unlike walletId, the card is mandatory: without "card", requireNotNull throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DigitalWalletSigningFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "card", DigitalWalletEnrollmentCardData::class.java)),
            bundle.getString("walletId").orEmpty()
        )
    }
}
