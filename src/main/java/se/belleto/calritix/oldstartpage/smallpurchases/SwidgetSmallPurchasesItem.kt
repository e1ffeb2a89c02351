/*
 * Groupie list item that draws the small-purchases tile as a loading overlay, a neutral message,
 * or a month, spent and average view with a progress bar. The plain bind picks the mode from the
 * constructor fields. A non-null title forces the neutral message, and the full view needs
 * monthName, spentAmount and limitAmount. getChangePayload passes an item to the payload bind,
 * which rebinds and then animates the bar when the two items' progress differs. getProgress maps
 * spent over limit onto the bar's 0..1000 scale.
 */
package se.belleto.calritix.oldstartpage.smallpurchases

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView

import androidx.core.math.MathUtils

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.oldstartpage.easybudget.ProgressAnimationListener
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.swidgets.removeSwidgetRoundedCorners
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.progress.OakProgressBarView
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setAndHideWhenEmpty

/**
 * All instances share one id hashed only from the layout, so the list treats successive instances
 * as the same item with changed contents.
 */
@LocalUiComponent
class SwidgetSmallPurchasesItem(
        private val showLoading: Boolean = false,
        private val onClick: (() -> Unit)? = null,
        private val title: OakText? = null,
        private val monthName: String? = null,
        private val spentAmount: Int? = null,
        private val previousAmount: Int? = null,
        private val limitAmount: Int? = null
) : SwidgetItem(Objects.hash(R.layout.swidget_item_small_purchases).toLong()) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        val context = view.context

        with(view) {
            val loadingView = findViewById<View>(R.id.swidget_item_small_purchases_loading)

            val neutralMessage = findViewById<TextView>(R.id.swidget_item_small_purchases_neutral_message)
            val currentMonth = findViewById<TextView>(R.id.swidget_item_small_purchases_current_month)
            val monthValue = findViewById<TextView>(R.id.swidget_item_small_purchases_current_month_value)
            val barChart = findViewById<OakProgressBarView>(R.id.swidget_item_small_purchases_barchart)
            val averageTitle = findViewById<TextView>(R.id.swidget_item_small_purchases_average_title)
            val averageValue = findViewById<TextView>(R.id.swidget_item_small_purchases_average_value)

            // With rounded corners the click goes on the inner selectable area; otherwise it goes
            // on the whole item view.
            val clickArea = if (roundedCorners) {
                findViewById<View>(R.id.swidget_item_small_purchases_selectable_area)
            } else view

            loadingView.visibility = if (showLoading) View.VISIBLE else View.GONE
            clickArea.setOnClickListener { onClick?.invoke() }
            // A listener is always set, but the area only takes clicks when onClick was given.
            clickArea.isClickable = onClick != null

            // Neutral state
            if (title != null) {
                showNeutralState()

                neutralMessage.visibility = View.VISIBLE
                neutralMessage.setAndHideWhenEmpty(title)

                clickArea.contentDescription = title.toText()
                return
            }

            // Valid state
            if (monthName == null || spentAmount == null || limitAmount == null) {
                showNeutralState()
                return
            }

            neutralMessage.visibility = View.GONE

            currentMonth.visibility = View.VISIBLE
            currentMonth.text = monthName

            monthValue.visibility = View.VISIBLE
            monthValue.setAndHideWhenEmpty(OakText(spentAmount.toDouble().formatAmount()))

            barChart.visibility = View.VISIBLE
            // 1000 matches the scale that getProgress returns.
            barChart.max = 1000
            barChart.progress = getProgress()

            averageTitle.visibility = View.VISIBLE
            averageTitle.text = context.getString(R.string.start_page_small_purchases_last_six_months_average_title)

            averageValue.visibility = View.VISIBLE
            averageValue.setAndHideWhenEmpty(OakText(limitAmount.toDouble().formatAmount()))


            // The accessibility text is formatted from four values, so the string resource must
            // take four arguments.
            clickArea.contentDescription = context.getString(
                    R.string.start_page_small_purchases_content_description,
                    monthName,
                    spentAmount.toString(),
                    previousAmount.toString(),
                    limitAmount.toString()
            )
        }
    }

    /**
     * Sets up the rounded-corner background and selectable area, then runs the full bind. It
     * animates only when this item and the payload item both have all three values and their
     * progress differs.
     */
    override fun bind(viewHolder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        with(viewHolder.itemView) {
            findViewById<View>(R.id.swidget_item_small_purchases_selectable_area).visibility =
                    if (roundedCorners) View.VISIBLE else View.GONE

            if (roundedCorners) {
                setBackgroundResource(R.drawable.acf_swidget_background_selector_pink_deprecated)
                findViewById<View>(R.id.swidget_item_small_purchases_loading).removeSwidgetRoundedCorners()
            }
        }

        bind(viewHolder, position)

        // If there is no payload or it is another type, as on a full rebind, the update ends here
        // after the plain bind.
        val item = payloads.firstOrNull() as? SwidgetSmallPurchasesItem ?: return

        if (monthName == null || spentAmount == null || limitAmount == null) return
        if (item.monthName == null || item.spentAmount == null || item.limitAmount == null) return

        val currentProgress = getProgress()
        val newProgress = item.getProgress()

        if (currentProgress != newProgress) {
            val progressBar = viewHolder.itemView.findViewById<OakProgressBarView>(R.id.swidget_item_small_purchases_barchart)
            // The animator runs from 0 to 1, and the listener gets the bar and both progress
            // values to update it on each frame.
            ValueAnimator.ofFloat(0F, 1F).run {
                addUpdateListener(ProgressAnimationListener(progressBar, newProgress, currentProgress))
                start()
            }
        }
    }

    override fun getLayout(): Int = R.layout.swidget_item_small_purchases

    override fun getChangePayload(newItem: Item<*>): Any = this

    // Share of the limit that has been spent, scaled to the bar's 0..1000 range
    fun getProgress(): Int {
        val limit = limitAmount ?: ZERO
        val spent = spentAmount ?: ZERO

        // Nothing spent against no limit shows an empty bar. A zero limit with any spending shows
        // a full bar, which also avoids dividing by zero.
        if (limit == ZERO && spent == ZERO) return ZERO
        if (limit == ZERO) return 1000

        // Integer division truncates. Spent 150 against a limit of 300 gives 500. Spent 450
        // against 300 gives 1500, which is clamped to 1000. A negative result is clamped to 0.
        val progress = (1000 * spent) / limit

        return MathUtils.clamp(
                progress,
                0,
                1000
        )
    }

    companion object {
        const val ZERO = 0
    }

    /**
     * Evaluated per instance at construction. Rounded corners are on when the flag is disabled.
     */
    private val roundedCorners = !featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners")

}
