package se.belleto.calritix.feature.engagementmanager.adapter.item

import android.widget.LinearLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlin.math.abs
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.engagementmanager.databinding.EmBaseFlexGraphBinding

/**
 * The month's flexible and fixed costs ([flexSpending], [baseSpending], negative) as one bar split in their shares:
 * the flexible part on the left, the fixed on the right, each tap leading to its costs.
 */
class BaseFlexGraphItem(
    private val baseSpending: Double,
    private val flexSpending: Double,
    private val onFlexGraphClick: (Double) -> Unit,
    private val onBaseGraphClick: (Double) -> Unit,
) : Item<ViewHolder>(R.layout.em_base_flex_graph.toLong()) {

    override fun getLayout(): Int = R.layout.em_base_flex_graph

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = EmBaseFlexGraphBinding.bind(viewHolder.itemView)
        binding.leftView.layoutParams = (binding.leftView.layoutParams as LinearLayout.LayoutParams).apply { weight = abs(flexSpending).toFloat() }
        binding.rightView.layoutParams = (binding.rightView.layoutParams as LinearLayout.LayoutParams).apply { weight = abs(baseSpending).toFloat() }
        binding.leftView.setOnClickListener { onFlexGraphClick(flexSpending) }
        binding.rightView.setOnClickListener { onBaseGraphClick(baseSpending) }
    }
}
