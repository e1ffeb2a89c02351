/*
 * Shows the error message under every confirmation the state still lists as unconfirmed and hides
 * the rest; when any remain, it announces an error for accessibility and scrolls to the first
 * unconfirmed switch.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.LifeMandatoryConfirmations
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.SignUpTpdNeedState
import androidx.core.view.isVisible
import se.belleto.calritix.lib.accessibility.extensions.announceText
import se.belleto.calritix.ui.selection.OakSwitch
import se.belleto.calritix.ui.text.OakErrorMessage

internal suspend fun InsuranceSignUpTpdNeedFragment.updateConfirmationErrors(
    state: SignUpTpdNeedState,
    map: Map<LifeMandatoryConfirmations, Pair<OakErrorMessage?, OakSwitch?>>,
) {
    var firstErrorView: OakSwitch? = null

    map.forEach { (confirmation, element) ->
        val isError = confirmation in state.unconfirmed

        element.first?.isVisible = isError

        // Keeps the first error's switch in map order; if that pair's switch is null, the next
        // error gets the slot instead.
        if (isError && firstErrorView == null) {
            firstErrorView = element.second
        }
    }

    if (state.unconfirmed.isNotEmpty()) {
        binding?.root?.announceText(getString(R.string.healthlife_insurance_sign_up_switch_error))

        // post delays the scroll to a later UI turn, after the visibility changes above can be
        // laid out.
        binding?.scrollView?.post {
            // Bring the first unconfirmed switch into view
            firstErrorView?.let { errorView ->
                binding?.scrollView?.smoothScrollTo(0, errorView.top)
            }
        }
    }
}
