/*
 * Shows a small-purchases row with a progress bar, a transaction count and an amount, and animates
 * the bar when the list diffs it against its previous version. getChangePayload hands the old item
 * to the payload bind. That bind runs a full bind and then tweens the bar from the old progress to
 * the new one.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.item

import android.animation.ValueAnimator
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.engagementmanager.databinding.ListItemSmallPurchaseGraphBinding

data class SmallPurchasesGraphItem(
    val titleText: String,
    val spending: Double,
    val count: Int,
    val progress: Float,
    val onSmallPurchasesClicked: () -> Unit
) : Item<ViewHolder>(R.layout.list_item_small_purchase_graph.toLong()) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val binding = ListItemSmallPurchaseGraphBinding.bind(this)
            // progress is treated as a fraction over 10000 steps, so 0.37 sets the bar to 3700.
            binding.progressBar.max = 10000
            binding.progressBar.progress = (progress * 10000).toInt()
            with(binding.twoLineInfoItem) {
                subTitleTextView.text = titleText
                // The count both selects the plural form and fills the number into the text.
                thirdTextView.text = resources.getQuantityString(
                    R.plurals.engagement_manager_number_of_transactions,
                    count,
                    count
                )
                amountTextView.text = Convert.decimalFormat.format(spending)
            }

            // The whole row is clickable, not only the bar.
            setOnClickListener { onSmallPurchasesClicked() }
        }
    }

    /**
     * A full bind always runs first. When the first payload is the previous item, the bar then animates
     * from the payload's progress to this item's progress instead of jumping.
     */
    override fun bind(viewHolder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        bind(viewHolder, position)

        val payload = payloads.firstOrNull()
        if (payload is SmallPurchasesGraphItem) {
            val binding = ListItemSmallPurchaseGraphBinding.bind(viewHolder.itemView)

            val animator = ValueAnimator.ofFloat(ZERO.toFloat(), 1f)
            animator.addUpdateListener { valueAnimator ->
                val animatedValue = valueAnimator?.animatedValue as? Float ?: return@addUpdateListener
                // The bar moves linearly. From 0.2 to 0.6, an animated value of 0.5 gives 0.2 +
                // 0.4 × 0.5 = 0.4, which is 4000 on the bar.
                val progressChange = progress - payload.progress
                val partialProgress = progressChange * animatedValue
                val totalProgress = payload.progress + partialProgress
                binding.progressBar.progress = (10000 * totalProgress.toDouble()).toInt()
            }

            animator.start()
        }

    }

    /**
     * Groupie asks the old item for the payload, so returning this passes the previous values,
     * notably its progress, to the new item's bind.
     */
    override fun getChangePayload(newItem: Item<*>): Any? {
        return this
    }

    override fun getLayout(): Int = R.layout.list_item_small_purchase_graph

    private companion object {
        const val ZERO = 0
    }
}
