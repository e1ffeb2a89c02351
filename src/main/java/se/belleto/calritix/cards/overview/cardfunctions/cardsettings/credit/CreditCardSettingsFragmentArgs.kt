package se.belleto.calritix.cards.overview.cardfunctions.cardsettings.credit

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.CreditCardSettingsFragmentInput

/** The arguments of the credit card settings: the card and its internet purchases as they open. */
data class CreditCardSettingsFragmentArgs(val input: CreditCardSettingsFragmentInput) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("input", input) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreditCardSettingsFragmentArgs = CreditCardSettingsFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "input", CreditCardSettingsFragmentInput::class.java))
        )
    }
}
