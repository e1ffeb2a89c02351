/*
 * Abstract base holder for one holding row: it fills the shared header and detail row and reports
 * clicks on the row. It sets the name with a dash fallback, fixed labels for columns 2 and 3, an
 * optional fund-guide icon, a market place flag and a recommendation. The binding is created once
 * from the item view passed in by the subclass and is reused on every bind.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.feature.savingsinvestments.databinding.PortfolioHoldingItemBinding
import se.belleto.calritix.feature.savingsinvestments.databinding.PortfolioHoldingItemDetailsHeaderBinding
import se.belleto.calritix.feature.savingsinvestments.databinding.PortfolioHoldingItemDetailsRowBinding
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.PortfolioHoldingItemListener
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.MarketPlaceFlag
import se.belleto.calritix.feature.savingsinvestments.tde.model.Holding

internal abstract class PortfolioHoldingItemViewHolder(itemView: View, private val portfolioHoldingItemListener: PortfolioHoldingItemListener) : RecyclerView.ViewHolder(itemView) {
    private val binding: PortfolioHoldingItemBinding = PortfolioHoldingItemBinding.bind(itemView)

    fun bind(data: Holding) {
        binding.includeHeader.nameText.text = StringUtil.valueOrDefault(data.name, "—")

        val rowBinding: PortfolioHoldingItemDetailsRowBinding = binding.includeDetails
        rowBinding.column2.setLabel(R.string.sni_generic_label_since_purchase_percent_abbreviated)
        rowBinding.column3.setLabel(R.string.sni_generic_label_holding_value_short)
        val headerBinding: PortfolioHoldingItemDetailsHeaderBinding = binding.includeHeader

        headerBinding.fondguidenIcon.apply {
            visibility = if (data.isFondguidenFund) View.VISIBLE else View.GONE
        }

        // A market place with no drawable maps to 0. The flag is hidden in that case, and an image
        // is set only for a real resource.
        val flag: Int = MarketPlaceFlag.getDrawableRes(data.marketPlace) ?: 0
        headerBinding.flagImage.apply {
            visibility = if (flag != 0) View.VISIBLE else View.GONE
            if (flag != 0) setImageResource(flag)
        }

        headerBinding.recommendationView.apply {
            visibility = if (data.recommendation == null) View.GONE else View.VISIBLE
            // Called even when the recommendation is null, after the view has already been hidden.
            setRecommendation(data.recommendation)
        }

        // A new listener on every bind captures the current holding, so a recycled row reports the
        // item it now shows.
        itemView.setOnClickListener { portfolioHoldingItemListener.onItemClicked(data) }
    }

    companion object {
    }
}
