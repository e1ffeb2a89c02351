/*
 * A Groupie list item that shows a percentage as a two-part horizontal bar: the left view gets 100
 * minus the percentage and the right view the percentage, each passed to setBarPercent. bind
 * chooses visibility and backgrounds for empty, full and partial values. The payload bind animates
 * both parts from the payload item's percentage to this item's.
 */
package se.belleto.calritix.feature.expensecontrol.ui.components.graph

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import kotlin.math.max

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.expensecontrol.databinding.ProgressBarChartBinding
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * Every instance uses the layout id as its item id, so any two ProgressBarGraph items share one
 * id.
 */
@LocalUiComponent
class ProgressBarGraph(
    private val percent: Double,
    private val colorRes: Int = R.color.oak_alias_datavisualisation_orange_high,
    private val onClick: (() -> Unit)? = null
) : Item<ViewHolder>(R.layout.progress_bar_chart.toLong()) {

    override fun getLayout(): Int = R.layout.progress_bar_chart

    /**
     * The receiver itself is the change payload, and the payload bind reads its percentage as the
     * animation's start.
     */
    override fun getChangePayload(newItem: Item<*>): Any = this

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ProgressBarChartBinding.bind(viewHolder.itemView)
        val leftView = binding.progressBarGraphLeft
        val rightView = binding.progressBarGraphRight

        //Note: extremely small amounts should be showing on chart and shown 2.5%

        val migapPercent = if (percent < 2.5 && percent > 0) 2.5 else percent

        // Values between 0 and 2.5 are raised to 2.5 so a tiny share stays visible, and both parts
        // are floored at 0.1: percent 1 gives left 97.5 and right 2.5, and percent 120 gives left
        // 0.1 and right 120.
        val migapLeftPercent: Float = max((100 - migapPercent), 0.1).toFloat()
        val migapRightPercent: Float = max(migapPercent, 0.1).toFloat()

        setBarPercent(leftView, migapLeftPercent)
        setBarPercent(rightView, migapRightPercent)

        // The spoken text uses the unadjusted percent truncated to a whole number, and both views
        // carry the same description.
        leftView.contentDescription =
            ContentDescription.formatAmount(percent.toInt().toString(), false) + "%"
        rightView.contentDescription = leftView.contentDescription

        leftView.setOnClickListener { onClick?.invoke() }
        rightView.setOnClickListener { onClick?.invoke() }

        // At or below zero only the right part shows, with the empty background; at 100 or above
        // only the left part shows, with the full background tinted in colorRes.
        if (percent <= 0) {

            leftView.visibility = View.GONE
            rightView.visibility = View.VISIBLE

            rightView.setBackgroundResource(R.drawable.rounded_progress_bar_empty)

        } else if (percent >= 100) {
            rightView.visibility = View.GONE
            leftView.visibility = View.VISIBLE

            val drawable: Drawable? =
                leftView.context.getDrawable(R.drawable.rounded_progress_bar_full)

            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same resource.
            val wrapDrawable = drawable?.mutate()
            wrapDrawable?.setTint(leftView.context.getColor(colorRes))

            leftView.background = wrapDrawable
        } else {
            leftView.visibility = View.VISIBLE
            rightView.visibility = View.VISIBLE

            val drawable1: Drawable? =
                leftView.context.getDrawable(R.drawable.rounded_progress_bar_left)

            val wrapDrawable = drawable1?.mutate()
            wrapDrawable?.setTint(leftView.context.getColor(colorRes))

            leftView.background = wrapDrawable

            rightView.setBackgroundResource(R.drawable.rounded_progress_bar_right)
        }
    }

    override fun bind(viewHolder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.bind(viewHolder, position, payloads)

        // Without a ProgressBarGraph payload, nothing beyond super.bind happens.
        val progressBarGraph = payloads.firstOrNull()

        if (progressBarGraph is ProgressBarGraph) {
            val newGraph = progressBarGraph.percent
            val oldGraph = percent

            val binding = ProgressBarChartBinding.bind(viewHolder.itemView)

            val startViewOld = binding.progressBarGraphLeft
            val endViewOld = binding.progressBarGraphRight

            // The left start value comes from newGraph and the left end value from oldGraph, so
            // the left weight moves together with the right weight during the animation.
            val animationStartPercentStart = max((100 - newGraph), 0.0).toFloat()
            val animationEndPercentStart = max(newGraph, 0.0).toFloat()

            val animationStartPercentEnd = max((100 - oldGraph), 0.0).toFloat()
            val animationEndPercentEnd = max(oldGraph, 0.0).toFloat()

            // Runs the two parts linearly from the payload's split to this item's, clamped at 0
            // with no 2.5 minimum: a payload of 20 and this item's 60 move the left part from 80
            // to 40 and the right part from 20 to 60.
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                setBarPercent(
                    startViewOld,
                    animationStartPercentStart + (animationStartPercentEnd - animationStartPercentStart) * fraction
                )
                setBarPercent(
                    endViewOld,
                    animationEndPercentStart + (animationEndPercentEnd - animationEndPercentStart) * fraction
                )
            }
            animator.start()
        }
    }
}
