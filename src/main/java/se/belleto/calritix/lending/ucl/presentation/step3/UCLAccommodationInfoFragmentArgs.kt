package se.belleto.calritix.lending.ucl.presentation.step3

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.common.util.ResourcesUtil
import se.sparbankerna.calritix.R

/**
 * The arguments of the accommodation step: the screen's title (the step's own when none is given), and whether the
 * union's loan is applied for.
 */
data class UCLAccommodationInfoFragmentArgs(
    val title: String? = null,
    val isUnionFlow: Boolean = false,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UCLAccommodationInfoFragmentArgs =
            UCLAccommodationInfoFragmentArgs(
                bundle.getString("title") ?: ResourcesUtil.getString(R.string.loan_ucl_accommodation_title),
                bundle.getBoolean("isUnionFlow", false),
            )
    }
}
