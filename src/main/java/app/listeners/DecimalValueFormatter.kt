/*
 * Adapts one object to many Android, chart, slider, tab, task and toolbar callback interfaces, and
 * the constructor's `kind` picks the behaviour where a callback has variants. Window insets are
 * copied into margins or padding. Tab labels are looked up from position enums. A Firebase task's
 * string result is stored as a token. Connection failures are logged, and number labels for
 * sliders and charts are formatted. Only onApplyWindowInsets, onConfigureTab and onFailure read
 * `kind`, so the other callbacks act the same for every instance.
 */
package app.listeners

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import numeric.StringFormatter
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ItemMatcher
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.network.BelletoTrackingCookieListener
import se.belleto.calritix.core.services.LogLevel
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.DetailsInsurancePages
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.DetailsInsurancePagesWithInsurances
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.DetailsPages
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.DetailsPagesWithInsurances
import se.belleto.calritix.lib.dataconsentstorage.datastorage.FirebaseDataConfig
import se.belleto.calritix.ui.slider.OakRangeSlider2

/**
 * `kind` values are shared across unrelated callbacks: 8 and 15–17 matter for tabs, 22 for
 * failures, and 0–3 for insets. Any other value falls into the `else` branch of each switch, so a
 * tab-only kind such as 15 would also get left and right margins if it were used as an inset
 * listener.
 */
class DecimalValueFormatter(val kind: Int) : OnApplyWindowInsetsListener, OnCompleteListener<Any>, ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy, OakRangeSlider2.TextViewLabelFormatter, LabelFormatter, Toolbar.OnMenuItemClickListener, ItemMatcher, BelletoTrackingCookieListener, OnFailureListener, IFillFormatter {

    // The first argument is ignored
    constructor(obj: Any?, i: Int) : this(i)

    /**
     * The value is widened from Float to Double and passed with the same first argument, 1, that
     * formatRange uses, so a single label and each end of a range render alike.
     */
    override fun getFormattedValue(value: Float): String {
        return Convert.formatNumber(1, value.toDouble())
    }

    /**
     * Each branch reads the same inset mask and overwrites, rather than adds to, only the sides it
     * names; other margins or padding keep their current values. The margin branches (kinds 0, 2
     * and the else branch) cast the view's layout params and throw ClassCastException if the
     * parent does not supply MarginLayoutParams.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (this.kind) {
            0 -> {
                // Kind 0 sets only the left margin. Assigning the layout params back afterwards
                // makes the view lay out again with the new margin.
                val insets = windowInsets.getInsets(519)
                val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = insets.left
                v.layoutParams = layoutParams
            }
            1 -> {
                val insets = windowInsets.getInsets(519)
                // Kind 1 keeps the view's own top padding. For example, insets of left 0, right 48
                // and bottom 126 with paddingTop 16 give padding (0, 16, 48, 126).
                v.setPadding(insets.left, v.paddingTop, insets.right, insets.bottom)
            }
            2 -> {
                val insets = windowInsets.getInsets(519)
                // Kind 2 sets right and bottom margins, leaving left and top as they were.
                val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.rightMargin = insets.right
                layoutParams.bottomMargin = insets.bottom
                v.layoutParams = layoutParams
            }
            3 -> {
                val insets = windowInsets.getInsets(519)
                // Kind 3 replaces all four paddings with the insets, which discards any padding
                // set in the layout.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            }
            else -> {
                // Every kind other than 0–3 ends here and gets left and right margins only.
                val insets = windowInsets.getInsets(519)
                val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = insets.left
                layoutParams.rightMargin = insets.right
                v.layoutParams = layoutParams
            }
        }
        // The insets are returned unchanged rather than consumed.
        return windowInsets
    }

    /**
     * Both ends go through the same formatting as getFormattedValue and are joined with " - ".
     */
    override fun formatRange(valueFrom: Float, valueTo: Float): String {
        return StringFormatter.concat(Convert.formatNumber(1, valueFrom.toDouble()), " - ", Convert.formatNumber(1, valueTo.toDouble()))
    }

    override fun onActivityResult(activityResult: ActivityResult) {
    }

    /**
     * For kind 8, position 0 is the monthly tab and every other position gets the yearly label, so
     * a third tab would also read yearly. The other branches turn the position into a page enum
     * through fromPosition and pass the same label to tab.b and then tab.d.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, pos: Int) {
        when (this.kind) {
            8 -> {
                tab.c(if (pos == 0) R.string.cfem_tab_monthly_overview else R.string.cfem_tab_yearly_overview)
            }
            15 -> {
                // Kind 15 uses four pages: start, insurances, transactions and details.
                val str = when (DetailsInsurancePagesWithInsurances.fromPosition(pos)) {
                    DetailsInsurancePagesWithInsurances.START -> ResourcesUtil.getString(R.string.pension_start_overview_tab_label)
                    DetailsInsurancePagesWithInsurances.INSURANCES -> ResourcesUtil.getString(R.string.pension_holding_details_insurances_tab_label)
                    DetailsInsurancePagesWithInsurances.TRANSACTIONS -> ResourcesUtil.getString(R.string.pension_holding_details_transactions_tab_label)
                    DetailsInsurancePagesWithInsurances.DETAILS -> ResourcesUtil.getString(R.string.pension_holding_details_details_tab_label)
                }
                tab.b(str)
                // This lookup repeats the one above it. A label change has to be made in both
                // `when` blocks of a branch, and because each `when` must cover every enum
                // constant, a new page needs both blocks updated.
                val str2 = when (DetailsInsurancePagesWithInsurances.fromPosition(pos)) {
                    DetailsInsurancePagesWithInsurances.START -> ResourcesUtil.getString(R.string.pension_start_overview_tab_label)
                    DetailsInsurancePagesWithInsurances.INSURANCES -> ResourcesUtil.getString(R.string.pension_holding_details_insurances_tab_label)
                    DetailsInsurancePagesWithInsurances.TRANSACTIONS -> ResourcesUtil.getString(R.string.pension_holding_details_transactions_tab_label)
                    DetailsInsurancePagesWithInsurances.DETAILS -> ResourcesUtil.getString(R.string.pension_holding_details_details_tab_label)
                }
                tab.d(str2)
            }
            16 -> {
                // Kind 16 uses three pages and has neither insurances nor orders.
                val str3 = when (DetailsInsurancePages.fromPosition(pos)) {
                    DetailsInsurancePages.START -> ResourcesUtil.getString(R.string.pension_start_overview_tab_label)
                    DetailsInsurancePages.TRANSACTIONS -> ResourcesUtil.getString(R.string.pension_holding_details_transactions_tab_label)
                    DetailsInsurancePages.DETAILS -> ResourcesUtil.getString(R.string.pension_holding_details_details_tab_label)
                }
                tab.b(str3)
                val str4 = when (DetailsInsurancePages.fromPosition(pos)) {
                    DetailsInsurancePages.START -> ResourcesUtil.getString(R.string.pension_start_overview_tab_label)
                    DetailsInsurancePages.TRANSACTIONS -> ResourcesUtil.getString(R.string.pension_holding_details_transactions_tab_label)
                    DetailsInsurancePages.DETAILS -> ResourcesUtil.getString(R.string.pension_holding_details_details_tab_label)
                }
                tab.d(str4)
            }
            17 -> {
                // Kind 17 uses five pages, with both insurances and orders.
                val str5 = when (DetailsPagesWithInsurances.fromPosition(pos)) {
                    DetailsPagesWithInsurances.START -> ResourcesUtil.getString(R.string.pension_start_overview_tab_label)
                    DetailsPagesWithInsurances.INSURANCES -> ResourcesUtil.getString(R.string.pension_holding_details_insurances_tab_label)
                    DetailsPagesWithInsurances.ORDERS -> ResourcesUtil.getString(R.string.pension_holding_details_orders_tab_label)
                    DetailsPagesWithInsurances.TRANSACTIONS -> ResourcesUtil.getString(R.string.pension_holding_details_transactions_tab_label)
                    DetailsPagesWithInsurances.DETAILS -> ResourcesUtil.getString(R.string.pension_holding_details_details_tab_label)
                }
                tab.b(str5)
                val str6 = when (DetailsPagesWithInsurances.fromPosition(pos)) {
                    DetailsPagesWithInsurances.START -> ResourcesUtil.getString(R.string.pension_start_overview_tab_label)
                    DetailsPagesWithInsurances.INSURANCES -> ResourcesUtil.getString(R.string.pension_holding_details_insurances_tab_label)
                    DetailsPagesWithInsurances.ORDERS -> ResourcesUtil.getString(R.string.pension_holding_details_orders_tab_label)
                    DetailsPagesWithInsurances.TRANSACTIONS -> ResourcesUtil.getString(R.string.pension_holding_details_transactions_tab_label)
                    DetailsPagesWithInsurances.DETAILS -> ResourcesUtil.getString(R.string.pension_holding_details_details_tab_label)
                }
                tab.d(str6)
            }
            else -> {
                // Any other kind, including the inset and failure kinds, uses DetailsPages: start,
                // orders, transactions and details.
                val str7 = when (DetailsPages.fromPosition(pos)) {
                    DetailsPages.START -> ResourcesUtil.getString(R.string.pension_start_overview_tab_label)
                    DetailsPages.ORDERS -> ResourcesUtil.getString(R.string.pension_holding_details_orders_tab_label)
                    DetailsPages.TRANSACTIONS -> ResourcesUtil.getString(R.string.pension_holding_details_transactions_tab_label)
                    DetailsPages.DETAILS -> ResourcesUtil.getString(R.string.pension_holding_details_details_tab_label)
                }
                tab.b(str7)
                val str8 = when (DetailsPages.fromPosition(pos)) {
                    DetailsPages.START -> ResourcesUtil.getString(R.string.pension_start_overview_tab_label)
                    DetailsPages.ORDERS -> ResourcesUtil.getString(R.string.pension_holding_details_orders_tab_label)
                    DetailsPages.TRANSACTIONS -> ResourcesUtil.getString(R.string.pension_holding_details_transactions_tab_label)
                    DetailsPages.DETAILS -> ResourcesUtil.getString(R.string.pension_holding_details_details_tab_label)
                }
                tab.d(str8)
            }
        }
    }

    /**
     * On failure it logs a warning with the task's exception and returns, so any stored token is
     * left untouched.
     */
    override fun onComplete(task: Task<Any>) {
        if (!task.isSuccessful) {
            val logger = Logger.instance
            logger.delegate.log("BelletoFirebase.saveCurrentRegistrationToken() getInstanceId failed", task.exception, LogLevel.WARNING, "Demo.Mobile")
            return
        }
        // The cast throws ClassCastException if the result is not a String, while a null result is
        // passed on to setToken as null.
        val token = task.result as String?
        val logger2 = Logger.instance
        logger2.log("Demo.Mobile", "BelletoFirebase.saveCurrentRegistrationToken() token = [redacted]", null)
        logger2.log("FIREBASE TOKEN", "SAVE Firebase token = [redacted]", null)
        FirebaseDataConfig.FirebasePrefsDataStored.setToken(token)
    }

    /**
     * Kind 22 logs under the quick balance service tag and every other kind under the wearable
     * events tag. The exception itself is not logged.
     */
    override fun onFailure(e: Exception) {
        when (this.kind) {
            22 -> {
                LogService.d("QuickBalanceListenerService", "sendMessage() Did not find any connected node")
            }
            else -> {
                LogService.d("WearableQuickBalanceEvents", "sendMessageToWearables() Did not find any connected node")
            }
        }
    }

    /**
     * The fill runs down to the chart's current minimum Y value whatever the data set, so the
     * shaded area always reaches the bottom of the visible axis.
     */
    override fun getFillLinePosition(dataSet: ILineDataSet, dataProvider: LineDataProvider): Float {
        return dataProvider.getYChartMin()
    }

    /**
     * It returns true only for the edit item, reporting every other item as unhandled. No action
     * is taken here even for the edit item.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return item.itemId == R.id.contextualmenu_edit
    }
}
