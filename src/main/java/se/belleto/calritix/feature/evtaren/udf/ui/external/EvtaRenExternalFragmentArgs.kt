package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.os.Bundle
import androidx.navigation.NavArgs

/** The external move's argument: [clearState] when the move starts again from the overview. */
data class EvtaRenExternalFragmentArgs(val clearState: Boolean = false) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putBoolean("clearState", clearState) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EvtaRenExternalFragmentArgs =
            EvtaRenExternalFragmentArgs(bundle.getBoolean("clearState", false))
    }
}
