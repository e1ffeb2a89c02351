/*
 * A Groupie Section for small purchases. Each selection logs an action-button click under the
 * small-purchases analytics tab, then hands an amount limit to the callback given at construction.
 */
package se.belleto.calritix.feature.expensecontrol.ui.sections

import android.content.Context

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.feature.expensecontrol.analytics.ExpenseControlAnalytics
import se.belleto.calritix.feature.expensecontrol.domain.model.SmallPurchase

class SmallPurchasesSection(
    val context: Context,
    private val onLimitSelected: (Int) -> Unit
) : Section() {
    fun selectLimit(limit: Int) {
        ExpenseControlAnalytics.trackClick(
            pageName = context.getString(R.string.analytics_tab_small_purchases),
            adobeClickType = AdobeClickType.ACTION_BUTTON
        )

        onLimitSelected.invoke(limit)
    }

    /**
     * Forwards only the purchase's amount limit, so the callback sees an Int and never the
     * SmallPurchase itself.
     */
    fun openSmallPurchaseDetailsPage(smallPurchase: SmallPurchase) = selectLimit(smallPurchase.smallPurchaseAmountLimit)
}
