/*
 * Presents a list of periodicities as radio-style rows. Each Periodicity becomes an OakListItem
 * whose icon is checked when its type equals periodicityType, and tapping a row passes that
 * periodicity to listener. The rows are built once in init, so showing a different selection needs
 * a new adapter.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.Periodicity
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class PeriodicitiesAdapter(list: ArrayList<Periodicity>, val periodicityType: PeriodicityType,
                                    val listener: (Periodicity) -> Unit
) : GroupAdapter<ViewHolder>() {

    init {
        list.map { periodicity ->
            val isEnabled = periodicity.type == periodicityType

            // The check uses type rather than identity, so several periodicities that share the
            // selected type would all show as checked.
            OakListItem(
                leadingIcon = if (isEnabled) R.drawable.oak_ic_radio_button_checked
                              else R.drawable.oak_ic_radio_button_unchecked,
                titleText = TextConfig(OakText(periodicity.name), null),
                listener = { listener(periodicity) }
            )
        }.also { Y(it) }
    }
}
