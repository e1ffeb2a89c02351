/*
 * A Groupie list row that shows a fixed "no transactions" message from the tag_no_transactions
 * layout. bind looks up the text view, throws a NullPointerException that names the missing id if
 * the view is absent, and then sets the text. Equality ignores the id given to the constructor, so
 * every instance equals every other, and hashCode is a constant to match.
 */
package se.belleto.calritix.feature.transactions.common

import android.widget.LinearLayout

import androidx.viewbinding.ViewBindings

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.text.OakCopyText

class NoTransactionsItem(
    id: Long
) : Item<ViewHolder>(id) {

    override fun bind(
        viewHolder: ViewHolder,
        position: Int
    ) {
        with(viewHolder) {
            // findChildViewById returns null when the id is absent from the inflated layout; the
            // elvis branch turns that into an exception carrying the resource name.
            val engagementManagerNoTransactionsText = ViewBindings.findChildViewById<OakCopyText>(
                itemView,
                R.id.engagement_manager_no_transactions_text
            ) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    itemView.resources.getResourceName(R.id.engagement_manager_no_transactions_text)
                )
            )
            // The layout root is expected to be a LinearLayout
            itemView as LinearLayout
            engagementManagerNoTransactionsText.setText(R.string.cfem_no_transactions)
        }
    }

    override fun getLayout(): Int = R.layout.tag_no_transactions

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any two NoTransactionsItem instances are equal, whatever id each was built with.
        if (other !is NoTransactionsItem) return false
        return true
    }

    /**
     * The hash is constant, so equal items always hash alike, as equals requires.
     */
    override fun hashCode(): Int = false.hashCode()

    override fun toString(): String {
        return "NoTransactionsItem(isTooFarBackInTime=${false})"
    }

    companion object
}
