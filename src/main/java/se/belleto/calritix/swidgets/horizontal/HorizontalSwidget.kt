package se.belleto.calritix.swidgets.horizontal

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.belleto.calritix.swidgets.Background
import se.belleto.calritix.swidgets.Swidget

/**
 * A swidget whose rows sit in a grid that scrolls sideways: [columnCount] rows stacked in each
 * column, the columns side by side. The rows live in [itemGroup], shown by [horizontalSwidgetGrid].
 * [maxRecycledViews] sizes the grid's view pool per view type; [initialPrefetchItemCount] is how
 * many rows the grid lays out ahead.
 */
abstract class HorizontalSwidget(
    id: Int,
    maxRecycledViews: Map<Int, Int> = emptyMap(),
    initialPrefetchItemCount: Int = 0,
) : Swidget() {

    open val columnCount: Int = 1

    /** The card under the grid, or none for the plain page background. */
    open val background: Background? = null

    val itemGroup = Section()

    val horizontalSwidgetGrid = HorizontalSwidgetGrid(this, id.toLong(), maxRecycledViews, initialPrefetchItemCount)

    init {
        add(horizontalSwidgetGrid)
    }

    fun setItem(item: Item<*>) {
        itemGroup.update(listOf(item))
    }

    fun setItems(items: List<Item<*>>) {
        itemGroup.update(items)
    }

    fun addItem(item: Item<*>) {
        itemGroup.add(item)
    }
}
