package se.belleto.calritix.feature.pensionadvice

import android.widget.CompoundButton

/**
 * Checking "yes" ([kind] 0) or "no" (1) to an occupational pension plan shows or hides the plan's
 * choices.
 */
class OccupationalPlanCheckedChangeListener(
    private val fragment: YourPensionOccupationalPensionFragment,
    val kind: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            fragment.updatePlanInputVisibility()
        }
    }
}
