/*
 * A row of buy, sell and switch buttons, each shown only when its click action was supplied. The
 * three optional lambdas are the item's only state, and all default to null. An item built with no
 * arguments therefore shows no buttons, and each bind sets visibility and the listener for all
 * three buttons.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.view.View

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.ItemBuySellButtonsBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.button.OakButton

@LocalUiComponent
class BuySellSwitchButtonsItem(
    private val buyClickAction: (() -> (Unit))? = null,
    private val sellClickAction: (() -> (Unit))? = null,
    private val switchClickAction: (() -> (Unit))? = null
) : Item<ViewHolder>() {


    override fun bind(viewHolder: ViewHolder, position: Int) {

        val view = viewHolder.itemView
        // A binding is made from itemView on every bind and is not kept between binds.
        val binding = ItemBuySellButtonsBinding.bind(view)

        val buyButton = binding.buyButton
        val sellButton = binding.sellButton
        val switchButton = binding.switchButton


        // Buttons whose action is null are hidden and have their listener cleared.
        mapOf<OakButton, (() -> (Unit))?>(
            Pair(buyButton, buyClickAction),
            Pair(sellButton, sellClickAction),
            Pair(switchButton, switchClickAction)
        ).forEach {
            val action = it.value
            if (action != null) {
                it.key.visibility = View.VISIBLE
                // The listener wraps the action, so the clicked View is not passed on.
                it.key.setOnClickListener { action() }
            } else {
                it.key.visibility = View.GONE
                // The listener is cleared as well as the button hidden, so a recycled view cannot
                // keep an action from an earlier bind.
                it.key.setOnClickListener(null)
            }
        }
    }

    override fun getLayout(): Int = R.layout.item_buy_sell_buttons

    companion object{
        const val placeholderValue = 0
    }

    override fun unbind(viewHolder: ViewHolder) {
        // Unbind only delegates to the superclass. Button listeners stay attached until the next
        // bind replaces or clears them.
        super.unbind(viewHolder)
    }

}
