package se.belleto.calritix.feature.evtaren.udf.ui.overview

import android.os.Bundle
import androidx.navigation.NavArgs

/** The overview's argument: [clearState] when a finished or left move starts again from here. */
data class EvtaRenOverviewFragmentArgs(val clearState: Boolean = false) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putBoolean("clearState", clearState) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EvtaRenOverviewFragmentArgs =
            EvtaRenOverviewFragmentArgs(bundle.getBoolean("clearState", false))
    }
}
