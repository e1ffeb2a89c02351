package se.belleto.calritix.customerservice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.badge.OakBadge

/**
 * The bubble of a minimized chat with the virtual assistant, shown over the other screens
 * (`chat_bubble_new`); a tap opens the chat again. Its badge shows the chat's [Status].
 */
class CustomerServiceChatBubble @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageButton(context, attrs) {

    /** What the minimized chat has to tell: an answer came that the customer has not seen. */
    enum class Status { NEW_ANSWER }

    /**
     * Shows [status] (null: nothing new). [reset] once the chat was opened from this bubble and
     * minimized again: the opening's cover ([R.id.chat_bubble_anim_view]) goes away.
     */
    fun update(status: Status?, reset: Boolean) {
        val bubbleLayout = parent as? View ?: return
        bubbleLayout.findViewById<OakBadge>(R.id.chat_bubble_badge).visibility =
            if (status == Status.NEW_ANSWER) View.VISIBLE else View.GONE
        if (reset) bubbleLayout.findViewById<View>(R.id.chat_bubble_anim_view).visibility = View.GONE
    }
}
