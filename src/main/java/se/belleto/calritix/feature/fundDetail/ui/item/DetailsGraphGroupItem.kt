/*
 * Hosts the fund performance graph and keeps a view binding while Groupie has it bound.
 * setPerformance draws into that binding, so it has an effect only between bind and unbind.
 */
package se.belleto.calritix.feature.fundDetail.ui.item

import android.view.View

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundDetail.databinding.DetailsGraphGroupLayoutBinding
import se.belleto.calritix.feature.fundDetail.domian.model.DetailsGraphChipUnit
import se.belleto.calritix.feature.fundDetail.ui.item.graph.FundChartData
import se.belleto.calritix.feature.fundDetail.ui.uistate.PerformanceUiState
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
open class DetailsGraphGroupItem : Item<ViewHolder>(R.layout.details_graph_group_layout.toLong()) {

    /**
     * This is non-null only between bind and unbind; it is cleared on unbind so no stale view is
     * drawn into.
     */
    var binding: DetailsGraphGroupLayoutBinding? = null

    final override fun bind(viewHolder: ViewHolder, position: Int) {
        binding = DetailsGraphGroupLayoutBinding.bind(viewHolder.itemView)
    }

    final override fun getLayout(): Int = R.layout.details_graph_group_layout

    final override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        binding = null
    }

    /**
     * If the item is unbound, the safe calls skip everything. When there are no values, the graph
     * is hidden, but showData still runs with the empty lists. Both value lists are copied into
     * new ArrayLists before they are passed on.
     */
    fun setPerformance(performance: PerformanceUiState, timePeriod: DetailsGraphChipUnit) {
        val values = performance.values
        binding?.graphView?.visibility = if (values.isEmpty()) View.GONE else View.VISIBLE
        binding?.graphView?.apply {
            val data = FundChartData(
                label = performance.label,
                chartUnit = timePeriod,
                showShortLabel = performance.isAtSmallGraphMode,
                values = ArrayList(values),
                animate = performance.animate,
                comparisonValues = ArrayList(performance.comparisonValues)
            )
            showData(data)
        }
    }

    companion object
}
