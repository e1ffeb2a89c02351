/*
 * A row of the accounts swidget, built from one optional account. Binding fills the texts and sets
 * the highlight and divider. It wires the click only when an account exists. Equality and hashing
 * let the list tell changed rows from unchanged ones.
 */
package se.belleto.calritix.oldstartpage.accounts

import android.view.View
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.oldstartpage.common.BasicAccountItem
import se.belleto.calritix.oldstartpage.databinding.SwidgetItemListItemBinding
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.SwidgetItem

/**
 * One account of the accounts swidget: name, number and balance; a click opens the account. Without
 * an account it is an empty place in the grid. [isHighlighted] marks the row while a reload runs.
 */
class SwidgetAccountItem(
    id: Int = 0,
    val basicAccountItem: BasicAccountItem? = null,
    private val clickListener: SwidgetAction? = null,
    val isHighlighted: Boolean = false,
    val withBottomDivider: Boolean = false,
) : SwidgetItem(Objects.hash(VIEW_TYPE, id)) {

    /**
     * The layout resource is also the view type, and it is hashed with the id into the item id.
     */
    override fun getLayout(): Int = VIEW_TYPE

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = SwidgetItemListItemBinding.bind(viewHolder.itemView)
        val account = basicAccountItem
        // The left frame and third line are hidden on every bind, because a recycled view may come
        // with them shown.
        binding.leftFrame.visibility = View.GONE
        binding.thirdLine.visibility = View.GONE
        binding.firstLine.text = account?.name
        binding.secondLine.text = account?.accountNumber
        binding.rightValue.text = account?.balance?.formatAmount()
        binding.root.isActivated = isHighlighted
        // INVISIBLE, not GONE, so the divider's space stays and rows with and without a divider
        // have the same height.
        binding.root.findViewById<View>(R.id.swidget_item_account_divider).visibility =
            if (withBottomDivider) View.VISIBLE else View.INVISIBLE
        // A recycled view may still hold an earlier listener, so an empty row clears it and turns
        // clicking off.
        if (account != null) {
            binding.root.setOnClickListener { clickListener?.clickListener?.onAccountClick(account) }
        } else {
            binding.root.setOnClickListener(null)
            binding.root.isClickable = false
        }
    }

    /**
     * The click listener is not compared, so two rows differing only in their action count as
     * equal.
     */
    override fun equals(other: Any?): Boolean = other is SwidgetAccountItem && other.id == id &&
        other.basicAccountItem == basicAccountItem && other.isHighlighted == isHighlighted &&
        other.withBottomDivider == withBottomDivider

    /**
     * Hashes the same fields that equals compares, so equal rows hash alike.
     */
    override fun hashCode(): Int = Objects.hash(id, basicAccountItem, isHighlighted, withBottomDivider)

    companion object {
        val VIEW_TYPE = R.layout.swidget_item_list_item
    }
}
