package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.IncreaseMoreBottomSheetLaunchingPlace

/** The arguments of the sheet on raising the limit further: where it was opened from. */
data class IncreaseMoreBottomSheetFragmentArgs(
    val launchedFrom: IncreaseMoreBottomSheetLaunchingPlace
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putSerializable("launchedFrom", launchedFrom)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IncreaseMoreBottomSheetFragmentArgs = IncreaseMoreBottomSheetFragmentArgs(
            bundle.getSerializable("launchedFrom") as IncreaseMoreBottomSheetLaunchingPlace
        )
    }
}
