/*
 * Shows each Settlement as one label-value row, with its name as the title, its formatted number
 * as the subtitle and its currency amount as the value. A tapped row is reported back to the
 * owning fragment. The list is fixed at construction, and getItemCount is its size.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.feature.savingsinvestments.tde.model.Settlement
import se.belleto.calritix.lib.olduilib.databinding.ListItemLabelValueDetailBinding

class CurrencyAccountsAdapter(
        val settlements: List<Settlement>,
        val fragment: CurrencyAccountsFragment
) : RecyclerView.Adapter<CurrencyAccountsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyAccountsViewHolder {
        val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_item_label_value_detail, parent, false)
        return CurrencyAccountsViewHolder(ListItemLabelValueDetailBinding.bind(itemView))
    }

    override fun onBindViewHolder(holder: CurrencyAccountsViewHolder, position: Int) {
        val settlement = settlements[position]

        // An em dash is passed as the fallback for each of the three texts. A null amount currency
        // gives a null amount here.
        holder.title.text = StringUtil.defaultIfEmpty(settlement.getName(), "\u2014")
        holder.subtitle.text = StringUtil.defaultIfEmpty(settlement.getFullyFormattedNumber(), "\u2014")
        holder.value.text = StringUtil.defaultIfEmpty(settlement.getAmountCurrency()?.amount, "\u2014")

        // These are hidden on every bind, so a recycled row never shows them.
        holder.iconHolder.visibility = View.GONE
        holder.detail4.visibility = View.GONE

        // Each bind sets a new listener carrying the current position, which replaces the listener
        // from the row's earlier use.
        holder.itemView.setOnClickListener(ActionCallback(fragment, settlements, position))
    }

    override fun getItemCount() = settlements.size
}
