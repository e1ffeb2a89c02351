/*
 * Shows ESG tabs with a text below them that follows the selected tab; EsgTabSelectedListener
 * handles the switching. Each bind resets the text to the environment description, the same text
 * the listener gives tab 0, and replaces the listener. The caller provides the id, and the
 * layout's root must be a LinearLayoutCompat.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import androidx.appcompat.widget.LinearLayoutCompat

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.databinding.ItemEsgTabLayoutBinding

class EsgTabLayoutItem(id: Long) : Item<ViewHolder>(id) {

    override fun getLayout(): Int = R.layout.item_esg_tab_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            with(ItemEsgTabLayoutBinding.bind(this as LinearLayoutCompat)) {
                copyText.setText(R.string.sni_monthly_savings_esg_tab_layout_environment_desc)
                // Listeners from an earlier bind are cleared so a recycled view keeps only one.
                tablayoutTextScrollable.clearOnTabSelectedListeners()
                tablayoutTextScrollable.addOnTabSelectedListener(
                    EsgTabSelectedListener(
                        binding = this
                    )
                )
            }
        }
    }
}
