/*
 * Wraps one OakPickerItem with fixed title and subtitle resources and sends its taps to the given
 * pickerListener. In the bottom section that listener carries index 0, which maps to
 * YieldAccountPicker. The subtitle uses the same ptr_yield_account string as the help link there.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section

import com.xwray.groupie.Section

import listeners.PickerClickListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class YieldAccountSection(
    internal val pickerListener: PickerClickListener
) : Section() {

    init {
        addItem(
            OakPickerItem(
                title = OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_header),
                subtitleConfig = TextConfig(OakText(R.string.ptr_yield_account)),
                onClick = pickerListener
            )
        )
    }
}
