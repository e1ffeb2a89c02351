/*
 * Labels a chip: the group name when nothing is selected, the option name for one selection, and
 * otherwise the formatted resource with the option name and the remaining count (size 3 passes
 * "2").
 */
package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.chip.OakChip

fun setChipText(chip: OakChip, groupName: String?, optionName: String?, size: Int) {
    chip.text = when {
        size == 0 -> groupName.orEmpty()
        size == 1 -> optionName
        else -> String.format(ResourcesUtil.getString(R.string.sni_fund_list_chip_value), optionName, (size - 1).toString())
    }
}
