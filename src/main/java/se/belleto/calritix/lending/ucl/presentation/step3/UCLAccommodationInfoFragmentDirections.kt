/*
 * Builds the navigation requests that leave the accommodation info step, each pairing a fixed
 * action id with an argument bundle. Two data classes cover the car-info and
 * additional-accommodation screens and carry one typed argument each. Companion functions cover
 * the flow-type and form screens and build anonymous requests through a shared helper.
 */
package se.belleto.calritix.lending.ucl.presentation.step3

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class UCLAccommodationInfoFragmentDirections {

    data class ActionToCarInfoFragment(val isUnionFlow: Boolean) : NavDirections {
        override val actionId: Int
            get() {
                return R.id.action_toCarInfoFragment
            }
        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    // The bundle key is the argument name the destination reads the flag under.
                    putBoolean("isUnionFlow", this@ActionToCarInfoFragment.isUnionFlow)
                }
            }
    }

    data class ActionToAdditionalAccommodations(val residenceIndex: String?) : NavDirections {
        override val actionId: Int
            get() {
                return R.id.action_toAdditionalAccommodations
            }
        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    // A null residenceIndex is still stored under its key, and the
                    // additional-accommodations screen reads null as adding a new accommodation
                    // rather than changing one.
                    putString("residenceIndex", this@ActionToAdditionalAccommodations.residenceIndex)
                }
            }
    }

    /**
     * The accommodation's kind and its own form, screens this app does not have:
     * their action ids (unsecured_loan_ids.xml) lead nowhere in nav_graph_ucl.
     */
    companion object {
        fun actionUclAccommodationInfoFragmentToUclAccommodationFlowTypeFragment(title: String?, accommodationId: String?): NavDirections =
            directions(
                R.id.action_uclAccommodationInfoFragment_to_uclAccommodationFlowTypeFragment,
                bundleOf("title" to title, "accommodationId" to accommodationId),
            )

        fun actionUclAccommodationInfoFragmentToUclAccommodationFormFragment(
            title: String?,
            accommodationId: String?,
            flowType: String?,
        ): NavDirections = directions(
            R.id.action_uclAccommodationInfoFragment_to_uclAccommodationFormFragment,
            bundleOf("title" to title, "accommodationId" to accommodationId, "flowType" to flowType),
        )

        /**
         * The anonymous request is not a data class, so two requests with equal contents do not
         * compare equal. The same bundle instance is returned on every read of arguments.
         */
        private fun directions(id: Int, bundle: Bundle) = object : NavDirections {
            override val actionId = id
            override val arguments = bundle
        }
    }
}
