/*
 * Shows a bottom sheet that sums up what is left to pay, built from reminders and an optional
 * e-invoice sum passed in the fragment arguments. getItems always starts with a title header and
 * spacing. It adds the reminder rows, framed by two full-bleed dividers, only when at least one
 * reminder is present.
 */
package se.belleto.calritix.oldstartpage.topay

import android.os.Build

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.reminders.model.DisplayableReminder
import se.belleto.calritix.oldstartpage.topay.extension.toListItems
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

class ToPayBottomSheet : OakBottomSheet() {

    override fun getItems():List<Item<*>> {
        return buildList<Item<*>> {
            add(OakHeaderItem(R.string.to_pay_summary_title))
            add(OakSpaceItem(OakSpacingSize.DEFAULT))

            val itemsToPay = getToPayItems()
            if(itemsToPay.isNotEmpty()) {
                val summary = itemsToPay.toListItems(
                    context = resources,
                    einvoiceSum = arguments?.getString("requestEinvoiceSum"),
                    clickListener = ToPayActionListener(this@ToPayBottomSheet)
                )

                add(OakFullBleedDividerItem())
                addAll(summary)
                add(OakFullBleedDividerItem())
            }
        }
    }

    private fun getToPayItems() : List<DisplayableReminder> {
        // Missing arguments or a missing list both give an empty list, which leaves the sheet with
        // only its header and spacing. From API 33 the typed overload is used, and older versions
        // use the deprecated one.
        return arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelableArrayList("requestKeyToPayItems", DisplayableReminder::class.java)
            } else {

                @Suppress("DEPRECATION")
                bundle.getParcelableArrayList<DisplayableReminder>("requestKeyToPayItems")
            }
        }?.toList() ?: emptyList()
    }

    companion object
}
