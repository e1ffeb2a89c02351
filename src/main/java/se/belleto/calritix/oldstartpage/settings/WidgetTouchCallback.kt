package se.belleto.calritix.oldstartpage.settings

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags a row of the swidgets on the start page to another place among them; the list holds the
 * "on the start page" header first, then those rows.
 */
internal class WidgetTouchCallback(
    private val fragment: StartPageSettingsFragment
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val model = fragment.editViewModel
        val from = viewHolder.bindingAdapterPosition - 1
        val to = target.bindingAdapterPosition - 1
        if (from !in model.activeSettings.indices || to !in model.activeSettings.indices) return false
        model.move(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
