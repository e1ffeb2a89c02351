package se.belleto.calritix.feature.advisory

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.advisory.advicewheel.InfoCardType

/** The arguments of the info card's page: which card was tapped (as [AdvisoryStartFragmentDirections.ToAdvisoryInfoFragment] writes it). */
data class AdvisoryInfoFragmentArgs(val infoCardType: InfoCardType) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putSerializable("infoCardType", infoCardType) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AdvisoryInfoFragmentArgs =
            @Suppress("DEPRECATION")
            AdvisoryInfoFragmentArgs(bundle.getSerializable("infoCardType") as InfoCardType)
    }
}
