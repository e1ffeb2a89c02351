/*
 * Updates the trading date chip row from the cached user data. It checks the ASAP or the date
 * chip, puts the chosen date or a select-date prompt on the date chip, runs the date error check,
 * and gives every chip in the group a ChipClickAction.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import android.view.View

import androidx.compose.animation.core.c_2
import androidx.core.view.children

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.ViewHolder

import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.feature.investmentAccount.util.ChipClickAction
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.TradingLogic
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.UserDataCache
import se.belleto.calritix.ui.chip.OakChipGroup
import se.sparbankerna.calritix.R

class DateChipsBinder(
        val userData: UserDataCache?,
        val dateChip: Chip,
        val owner: DateChipsListItem,
        val tradingLogic: TradingLogic,
        val label: MaterialTextView,
        val callback: c_2,
        val chipGroup: OakChipGroup?,
        val viewHolder: ViewHolder,
        val extraChip: Chip
) : () -> Any? {
    override fun invoke(): Any? {
        // Only an explicit true counts as ASAP; a null cache or a null value falls through to the
        // date check.
        val isAsap = userData?.asap?.value == true
        // ASAP comes before a stored date, so with asap true and a date set the ASAP chip is
        // checked; with neither, chipId is null and no chip's checked state is changed here.
        val chipId = if (isAsap) R.id.fundTradingDateChipAsap
        else if (userData?.date?.value != null) R.id.fundTradingDateChipDate
        else null

        val selectedChip: Chip? = if (chipId != null) viewHolder.itemView.findViewById(chipId) else null
        selectedChip?.isChecked = true

        val formattedDate = userData?.date?.value?.let { DateUtil.formatDate(it, false) }
        // Without a stored date the chip shows the generic select-date string instead of being
        // left blank.
        dateChip.text = formattedDate ?: dateChip.context.getString(R.string.generic_select_date)

        DateChipsListItem.showDateError(tradingLogic, dateChip, label)

        callback.b()

        // Without a chip group no click actions are attached and null is returned instead of Unit;
        // children that are not Chips are skipped.
        if (chipGroup == null) return null
        chipGroup.children.forEach { chip: View ->
            if (chip is Chip) InstrumentationCallbacks.q(chip, ChipClickAction(chip, dateChip, owner, tradingLogic, extraChip, label, 1))
        }
        return Unit
    }
}
