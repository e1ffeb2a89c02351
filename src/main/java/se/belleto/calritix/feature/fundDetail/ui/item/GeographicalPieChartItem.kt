/*
 * A list item that only keeps the geographical allocation view binding after each bind. Callers
 * fill the pie chart through that public binding.
 */
package se.belleto.calritix.feature.fundDetail.ui.item

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundDetail.databinding.GeographicalAllocationLayoutBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class GeographicalPieChartItem : Item<ViewHolder>() {

    var binding: GeographicalAllocationLayoutBinding? = null

    /**
     * The binding is replaced on every bind and never cleared here, so it can still point to the
     * last bound view.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        binding = GeographicalAllocationLayoutBinding.bind(viewHolder.itemView)
    }

    override fun getLayout(): Int = R.layout.geographical_allocation_layout

}
