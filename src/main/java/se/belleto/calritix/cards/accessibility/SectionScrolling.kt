package se.belleto.calritix.cards.accessibility

import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section

/** Scrolls, after [delayMillis], to the first row of [section] so that what it shows comes into view. */
fun RecyclerView.scrollToSection(section: Section, delayMillis: Long) {
    postDelayed({
        val position = (adapter as? GroupAdapter<*>)?.getAdapterPosition(section) ?: -1
        if (position >= 0) smoothScrollToPosition(position)
    }, delayMillis)
}
