package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/** The sort sheet's argument: the group of the pension's holdings to sort ("allocationIndex"). */
data class DetailsOverviewSortAssetBottomSheetFragmentArgs(val allocationIndex: Int) : NavArgs {

    fun toBundle(): Bundle = bundleOf("allocationIndex" to allocationIndex)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DetailsOverviewSortAssetBottomSheetFragmentArgs(bundle.getInt("allocationIndex"))
    }
}
