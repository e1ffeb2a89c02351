/*
 * Lets one checked-change listener serve two screens, chosen by mode. Modes 0 and 1 treat owner as
 * a TargetMarketWarningDialogFragment and recheck question group 1 or 2. Any other mode treats
 * owner as a co-applicant binding and toggles its views. The owner and mode must match, or the
 * cast throws a ClassCastException.
 */
package se.belleto.calritix.feature.savingsinvestments.components.targetmarket

import android.view.View
import android.widget.RadioGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.loan.databinding.FragmentUclInfoAboutYouCoApplicantBinding
import se.belleto.calritix.lending.ucl.analytics.errors.UCLAnalyticsError
import se.belleto.calritix.lending.ucl.analytics.errors.trackAnalyticsError

class CheckedChangeDispatcher constructor(val owner: Any, val mode: Int): RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checked: Int) {
        // The checked id argument is not used; each branch reads the group state itself.
        when (mode) {
            0 -> {
                val fragment = owner as TargetMarketWarningDialogFragment
                fragment.validateGroup(fragment.question1Choices)
            }
            1 -> {
                val fragment = owner as TargetMarketWarningDialogFragment
                fragment.validateGroup(fragment.question2Choices)
            }
            else -> {
                val binding = owner as FragmentUclInfoAboutYouCoApplicantBinding
                // "Yes" shows the form and save button and hides the attention area. Any other
                // choice, including none, does the reverse and tracks a not-same-household error
                // on each such change.
                val isYesChecked = binding.radioGroup.checkedRadioButtonId == R.id.radioButtonYes
                binding.form.visibility = if (isYesChecked) View.VISIBLE else View.GONE
                binding.saveButton.visibility = if (isYesChecked) View.VISIBLE else View.GONE
                binding.coApplicantAttentionArea.visibility = if (isYesChecked) View.GONE else View.VISIBLE
                if (!isYesChecked) {
                    trackAnalyticsError(UCLAnalyticsError.CoAppNotSameHouseholdError)
                }
            }
        }
    }
}
