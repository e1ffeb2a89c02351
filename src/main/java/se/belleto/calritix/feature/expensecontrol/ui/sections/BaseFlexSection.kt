/*
 * A Groupie Section whose click handlers all route through selectType. selectType logs an
 * action-button click under the base/flex analytics tab and then passes the chosen ExpenseType to
 * the construction callback, or null for both kinds together. The companion holds a standalone
 * percentage-clamping helper.
 */
package se.belleto.calritix.feature.expensecontrol.ui.sections

import android.content.Context

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.feature.expensecontrol.analytics.ExpenseControlAnalytics
import se.belleto.calritix.feature.expensecontrol.domain.model.BaseFlexOverview
import se.belleto.calritix.feature.expensecontrol.domain.model.ExpenseType

internal class BaseFlexSection(
    val context: Context,
    private val onTypeSelected: (ExpenseType?) -> Unit
) : Section() {

    fun selectType(type: ExpenseType?) {
        ExpenseControlAnalytics.trackClick(
            pageName = context.getString(R.string.analytics_tab_base_flex),
            adobeClickType = AdobeClickType.ACTION_BUTTON
        )

        onTypeSelected.invoke(type)
    }

    fun openBaseFlexDetailsPage(type: ExpenseType) = selectType(type)

    fun openOverviewTransactions(overview: BaseFlexOverview) = selectType(overview.expenseType)

    /** Both kinds of costs of the month. */
    fun showBaseFlexClicked() = selectType(null)

    companion object {
        // Uses the first overview matching the type. Exactly 0 and 100 pass through unchanged; any
        // other value is held within 2.5..97.5, so 1.0 becomes 2.5 and 99.0 becomes 97.5. A type
        // absent from the list yields 0.0.
        fun getClampedPercentage(list: List<BaseFlexOverview>, type: ExpenseType): Double {
            return list.find { it.expenseType == type }?.let {
                return if (it.percentageWithOutDecimal == 0.0 ||
                    it.percentageWithOutDecimal == 100.0
                ) {
                    it.percentageWithOutDecimal
                } else {
                    it.percentageWithOutDecimal.coerceIn(2.5, 97.5)
                }
            } ?: 0.0
        }
    }
}
