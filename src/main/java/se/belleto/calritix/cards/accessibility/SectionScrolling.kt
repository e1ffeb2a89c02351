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

/** Moves a screen reader's focus, after [delayMillis], to the first row of [section]. */
fun RecyclerView.focusSectionWithDelay(section: Section, delayMillis: Long) {
    postDelayed({
        val position = (adapter as? GroupAdapter<*>)?.getAdapterPosition(section) ?: -1
        findViewHolderForAdapterPosition(position)?.itemView
            ?.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }, delayMillis)
}

/** The list's rows are read one by one, not as a single block. */
fun RecyclerView.applyAccessibility() {
    importantForAccessibility = android.view.View.IMPORTANT_FOR_ACCESSIBILITY_YES
}

/** As [applyAccessibility]. */
fun RecyclerView.applyAccessibilityConfig() = applyAccessibility()
