/*
 * A PhoneListFragment variant for the navigation graph, where completion and back both go through
 * the nav controller instead of a listener.
 */
package se.belleto.calritix.customerservice

import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader

class NavArgsPhoneListFragment : PhoneListFragment() {

    companion object {
        const val TAG: String = "se.belleto.calritix.customerservice.NavArgsPhoneListFragment"
    }

    /**
     * Completion navigates up, while back pops the stack.
     */
    override fun notifyPhoneListListener() {
        findNavController().navigateUp()
    }

    override fun navigateBack() {
        findNavController().popBackStack()
    }

    fun hasFocusedHeader() = true
    /**
     * Uses the customer service title in a focused header.
     */
    fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(R.string.customer_service_title, true, false)

    override fun getScreenName(): String {
        return TAG
    }

}
