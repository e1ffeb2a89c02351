package se.belleto.calritix.feature.insurance.view

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/** A small heading over a few rows of an insurance screen's list; read as a heading by a screen reader. */
data class InsurancesSmallHeaderListItem(
    val title: OakText,
    val itemId: Long = Objects.hash(R.layout.list_item_insurances_small_header, title).toLong(),
) : Item<ViewHolder>(itemId) {
    override fun getLayout(): Int = R.layout.list_item_insurances_small_header

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as TextView).apply {
            setOakText(title)
            isAccessibilityHeading = true
        }
    }
}
