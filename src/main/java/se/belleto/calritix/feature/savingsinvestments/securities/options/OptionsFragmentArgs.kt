package se.belleto.calritix.feature.savingsinvestments.securities.options

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of [OptionsFragment] as [OptionsActivity] sets them on the graph: the underlying ("underlyingInstrumentId",
 * empty for the bank's first) and whether the options' search is hidden.
 */
data class OptionsFragmentArgs(val instrumentId: String, val hideOptions: Boolean = false) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("underlyingInstrumentId", instrumentId)
        putBoolean("hideOptions", hideOptions)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OptionsFragmentArgs =
            OptionsFragmentArgs(bundle.getString("underlyingInstrumentId").orEmpty(), bundle.getBoolean("hideOptions", false))
    }
}
