package se.belleto.calritix.feature.insurance.view

import androidx.annotation.LayoutRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

/** A row of an insurance screen's list that shows the one [layout]; the subclass binds it. */
abstract class InsurancesConstViewListItem(@LayoutRes private val layout: Int) : Item<ViewHolder>(layout.toLong()) {
    override fun getLayout(): Int = layout
}
