package se.belleto.calritix.feature.monthlysavings.ui.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.feature.monthlysavings.domain.model.CartFund
import se.belleto.calritix.feature.monthlysavings.ui.view.CartActionListener

/** The cart of the fund search: its header (a tap opens or closes it) and the funds picked, with "Fortsätt". */
internal class CartAdapter(
    onHeaderClick: () -> Unit,
    onContinue: () -> Unit,
    listener: CartActionListener,
) : GroupAdapter<ViewHolder>() {

    val headerSection = HeaderSection(onHeaderClick)
    val fundSection = FundSection(onContinue, listener)

    init {
        add(headerSection)
        add(fundSection)
    }

    class HeaderSection(val headerConfig: () -> Unit) : Section()

    class FundSection(val continueClickListener: () -> Unit, private val listener: CartActionListener) : Section() {
        fun onRemoveClicked(fund: CartFund) = listener.onRemoveClicked(fund)
    }
}
