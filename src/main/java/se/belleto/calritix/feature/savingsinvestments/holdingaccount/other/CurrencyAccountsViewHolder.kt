/*
 * Looks up the views of one label, value and detail row once from its binding, so an adapter can
 * fill them directly while binding each row.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.lib.olduilib.databinding.ListItemLabelValueDetailBinding

/** A currency account's row: its name, number and balance. */
class CurrencyAccountsViewHolder(binding: ListItemLabelValueDetailBinding) : RecyclerView.ViewHolder(binding.root) {
    val title = binding.label
    val subtitle = binding.detail1
    val value = binding.value
    val iconHolder = binding.iconHolder
    val detail4 = binding.detail4
}
