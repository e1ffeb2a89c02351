/*
 * Holds a single text view, looked up once by the list_item_copy id, for a plain text row; setting
 * its content is left to whoever binds the holder.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.uicomponent.BelletoTextView

internal class PortfolioHoldingTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val text: BelletoTextView

    init {
        text = itemView.findViewById(R.id.list_item_copy)
    }

    companion object {
        const val defaultFlags: Int = 0
    }
}
