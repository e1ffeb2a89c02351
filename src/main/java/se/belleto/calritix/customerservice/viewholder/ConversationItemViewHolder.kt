/*
 * Caches the views of one conversation list row, looked up once from the inflated layout, so an
 * adapter can bind a message, an event, a header or an error into the row without searching the
 * view tree on each bind. The row exposes separate containers for message and event content plus
 * spacing views around them. Binding code decides which of these to show.
 */
package se.belleto.calritix.customerservice.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R

internal class ConversationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val messageContainer: FrameLayout = itemView.findViewById(R.id.conversation_item_message_container)
    val messageText: AppCompatTextView = itemView.findViewById(R.id.conversation_item_message)
    val eventContainer: ViewGroup = itemView.findViewById(R.id.conversation_item_event_container)
    val eventText: AppCompatTextView = itemView.findViewById(R.id.conversation_item_event)
    val eventDots: ImageView = itemView.findViewById(R.id.conversation_item_event_dots)
    val headerText: AppCompatTextView = itemView.findViewById(R.id.conversation_item_header)
    val itemLayout: LinearLayout = itemView.findViewById(R.id.conversation_item_layout)
    val errorText: AppCompatTextView = itemView.findViewById(R.id.conversation_item_error)
    val leftSpace: Space = itemView.findViewById(R.id.conversation_item_left_space)
    val rightSpace: Space = itemView.findViewById(R.id.conversation_item_right_space)
    /**
     * These four views are typed nullable, so binding code must null-check them to handle a row
     * layout that leaves them out.
     */
    val eventWithDotsText: AppCompatTextView? = itemView.findViewById(R.id.conversation_item_event_with_dots)
    val bottomSpaceSmall: Space? = itemView.findViewById(R.id.conversation_item_bottom_space_small)
    val bottomSpaceExtra: Space? = itemView.findViewById(R.id.conversation_item_bottom_space_extra)
    val bottomSpaceDefault: Space? = itemView.findViewById(R.id.conversation_item_bottom_space_default)
}
