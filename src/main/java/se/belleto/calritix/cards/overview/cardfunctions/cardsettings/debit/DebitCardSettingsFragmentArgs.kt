package se.belleto.calritix.cards.overview.cardfunctions.cardsettings.debit

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.DebitCardSettingsFragmentInput

/** The arguments of the debit card settings: the card and its services as they open. */
data class DebitCardSettingsFragmentArgs(val input: DebitCardSettingsFragmentInput) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("input", input) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DebitCardSettingsFragmentArgs = DebitCardSettingsFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "input", DebitCardSettingsFragmentInput::class.java))
        )
    }
}
