package se.belleto.calritix.oldstartpage.smallpurchases

import android.view.View
import se.sparbankerna.calritix.R

/** Hides the amounts of a small purchases row, leaving room for its message alone. */
internal fun View.showNeutralState() {
    listOf(
        R.id.swidget_item_small_purchases_current_month,
        R.id.swidget_item_small_purchases_current_month_value,
        R.id.swidget_item_small_purchases_barchart,
        R.id.swidget_item_small_purchases_average_title,
        R.id.swidget_item_small_purchases_average_value,
    ).forEach { findViewById<View>(it).visibility = View.GONE }
}
