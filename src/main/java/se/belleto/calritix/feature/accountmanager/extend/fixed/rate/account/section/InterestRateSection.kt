/*
 * Wraps one OakPickerItem whose title and subtitle are fixed string resources and whose taps go to
 * the given pickerListener. In the bottom section that listener carries index 1, so taps map to
 * InterestRatePicker.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section

import com.xwray.groupie.Section

import listeners.PickerClickListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class InterestRateSection(
    internal val pickerListener: PickerClickListener
) : Section() {

    init {
        addItem(
            OakPickerItem(
                title = OakText(R.string.ptr_choose_binding_time_interest_text),
                subtitleConfig = TextConfig(OakText(R.string.ptr_binding_time_interest_text)),
                onClick = pickerListener
            )
        )
    }
}
