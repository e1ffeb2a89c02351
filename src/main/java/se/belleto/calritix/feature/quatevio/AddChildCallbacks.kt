/*
 * Turns one of three fragment reactions into a single (Any?) -> Unit function, chosen by the type
 * given at construction. Type 0 handles a youth search result, type 1 shows the first search
 * error, and any other type shows a confirmation dialog on the add-child confirm screen. Both the
 * fragment and the value are cast differently for each type, so callers must pair each type with
 * the matching fragment and value kind, or the cast throws ClassCastException.
 */
package se.belleto.calritix.feature.quatevio

import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.general.model.GeneralError
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.extensions.showConfirmationDialog
import se.belleto.calritix.lib.quatevio.model.YouthSearchDataResponse

class AddChildCallbacks(
    private val fragment: QuateVioBaseFragment,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val fragment = fragment as AddChildFragment
                val youthSearchData = value as YouthSearchDataResponse?
                if (youthSearchData != null) {
                    // The pending flag is cleared before navigating, so a second delivery of the
                    // same result does not navigate twice.
                    if (fragment.searchPending) {
                        fragment.searchPending = false
                        fragment.navigate(ActionOnlyNavDirections(R.id.toChildConfirmFragment))
                    }
                }
            }
            1 -> {
                (fragment as AddChildFragment).let {  fragment ->
                    ((((value as List<*>?)?.firstOrNull()) as GeneralError?)?.message as? String)?.let {
                        fragment.showErrorDialog(it, fragment.getString(R.string.child_services_error_title_text))
                    }
                }
            }
            else -> {
                val fragment = fragment as AddChildConfirmFragment
                // A null or false value shows nothing.
                if ((value as Boolean?) == true)
                    showConfirmationDialog(
                        fragment,
                        title = fragment.getString(R.string.child_services_add_child_confirm_screen_content, fragment.getViewModel().getAddedChildName())
                    )
            }
        }
    }
}
