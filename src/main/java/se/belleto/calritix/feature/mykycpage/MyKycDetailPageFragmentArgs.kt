package se.belleto.calritix.feature.mykycpage

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of an area's page: the id of the area ([parentAreaId]) whose answers it shows. */
data class MyKycDetailPageFragmentArgs(val parentAreaId: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MyKycDetailPageFragmentArgs =
            MyKycDetailPageFragmentArgs(requireNotNull(bundle.getString("parentAreaId")) { "parentAreaId is missing" })
    }
}
