package callbacks

import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus

/**
 * Run once the list has scrolled to its top: with a screen reader on, moves its focus to the
 * banner, the first row of [adapter].
 */
class ScrollToBannerRunnable(
    private val recyclerView: RecyclerView,
    private val accessibilityEnabled: Boolean,
    private val adapter: GroupAdapter<*>,
) : Runnable {
    override fun run() {
        if (accessibilityEnabled && adapter.itemCount > 0) {
            recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.requestAccessibilityFocus()
        }
    }
}
