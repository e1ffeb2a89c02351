package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section

import com.xwray.groupie.Section

import listeners.PickerClickListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Single picker row for choosing the binding time; clicks go to the listener passed in.
 */
internal class InterestRateSection(
    private val chipListener: PickerClickListener
) : Section() {

    /**
     * Int.MAX_VALUE for maxLines lets the value text wrap fully instead of being truncated.
     */
    init {
        addItem(
            OakPickerItem(
                label = OakText(R.string.ptr_choose_binding_time_interest_text),
                value = OakPickerItem.TextConfig(
                    text = OakText(R.string.ptr_binding_time_interest_text),
                    maxLines = Int.MAX_VALUE
                ),
                onClick = chipListener
            )
        )
    }
}
