/*
 * Holds the info text and disclaimer link of a conversation header row, looked up once from the
 * row layout so binding code avoids repeated view searches.
 */
package se.belleto.calritix.customerservice.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink

internal class ConversationHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val infoText: AppCompatTextView = itemView.findViewById(R.id.conversation_header_info)
    val disclaimerButton: OakLink = itemView.findViewById(R.id.conversation_header_disclaimer_button)
}
