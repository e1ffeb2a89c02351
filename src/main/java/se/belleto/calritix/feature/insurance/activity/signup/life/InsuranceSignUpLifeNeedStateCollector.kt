/*
 * Shows or hides each confirmation's error message from a need state. When any error exists, it
 * announces the error for accessibility and scrolls to the first failing switch.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.LifeMandatoryConfirmations
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeNeedState
import se.belleto.calritix.lib.accessibility.extensions.announceAccessibilityMessage
import se.belleto.calritix.ui.selection.OakSwitch
import se.belleto.calritix.ui.text.OakErrorMessage

class InsuranceSignUpLifeNeedStateCollector(
    private val switchList: Map<LifeMandatoryConfirmations, Pair<OakErrorMessage?, OakSwitch?>>,
    private val fragment: InsuranceSignUpLifeNeedFragment
) {
    suspend fun collect(value: SignUpLifeNeedState) {
        var firstError: OakSwitch? = null
        // firstError is the switch of the first entry, in map order, whose key is in errors. It
        // stays null if that entry's switch is null.
        switchList.forEach { (de, pair) ->
            val hasError = value.errors.contains(de)
            pair.first?.isVisible = hasError
            if (hasError && firstError == null) {
                firstError = pair.second
            }
        }

        // With no errors, all messages are hidden and there is no announcement and no scroll.
        if (value.errors.isNotEmpty()) {
            fragment.binding?.root?.announceAccessibilityMessage(
                fragment.getString(R.string.healthlife_insurance_sign_up_switch_error)
            )
            // Posted to the scroll view's queue, so the scroll runs after this pass of visibility
            // changes rather than during it.
            fragment.binding?.scrollView?.post(
                ScrollToErrorRunnable(firstError, fragment)
            )
        }
    }
}
