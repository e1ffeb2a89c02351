/*
 * Builds the amount step from four sections added in order, the last a cancel/continue button row.
 * The title, subheader and radio group all go into the second section, and the third holds a
 * spacer and the amount input. The radio group has one button per preset amount plus a final
 * custom-amount button; the button matching the stored preset is selected, and the custom button
 * is selected when no preset is stored. Everything is built once in init.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import android.content.Context

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.investmentAccount.deposit.groupie.AmountPresetSelectListener
import se.belleto.calritix.feature.monthlysavings.fragments.AmountFragment
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.AmountInputItem
import se.belleto.calritix.feature.monthlysavings.model.AmountRadioButtonPresets
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

class AmountAdapter(
    fragment: AmountFragment,
    val onContinue: () -> Unit
) : GroupAdapter<ViewHolder>() {

    private val titleSection = Section()
    private val radioSection = Section()
    private val inputSection = Section()
    /**
     * The application context is force-unwrapped, so building the adapter throws if it is not set.
     */
    private val context: Context = ApplicationContext.context!!
    /**
     * Null when no activity singleton is found, in which case no preset counts as stored.
     */
    private val userData: UserData? = monthlySavingsActivitySingleton(fragment.context)?.userData

    init {
        val buttonSection = ButtonsCancelContinueSection(fragment) { onContinueClicked() }

        add(titleSection)
        add(radioSection)
        add(inputSection)
        add(buttonSection)

        val titleItems = mutableListOf<Group>()

        val amountPresets = userData?.amountPresets?.value

        titleItems += OakPageTitleItem(R.string.sni_monthly_savings_choose_amount)
        titleItems += OakSubHeaderItem(R.string.sni_monthly_savings_amount_total_amount_per_month)

        // Each preset's amount is turned into a string and passed through Convert.formatNumber
        // before going into the amount format, e.g. a preset of 500 is passed as "500".
        titleItems += OakRadioGroupItem(AmountRadioButtonPresets.values().map { amountPreset ->
            RadioButtonConfig(
                label = OakText(context.getString(R.string.generic_amount_format, Convert.formatNumber(amountPreset.amount.toString()))),
                isSelected = amountPresets == amountPreset,
                clickListener = AmountPresetSelectListener(21, this, amountPreset)
            )
        } + RadioButtonConfig(
            label = OakText(R.string.sni_monthly_savings_amount_select_amount_radio_button),
            isSelected = amountPresets == null,
            clickListener = SelectInputListener(this, 1)
        ))

        radioSection.update(titleItems)

        // The input section is cleared first so it holds exactly the spacer and the input item.
        inputSection.clear()
        inputSection.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        inputSection.add(AmountInputItem(layout = R.layout.item_monthly_saving_amount))
    }

    private fun onContinueClicked() {
        // Continues with no validation check, unlike the account step.
        onContinue()
    }
}
