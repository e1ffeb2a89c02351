/*
 * Renders a table header row by filling a ConstraintLayout with one text cell per column of the
 * row config. On each bind it reads from a view tag the ids of cells made by an earlier bind,
 * reuses those views, creates missing ones, removes surplus ones, and stores the new id list back
 * in the tag. One ConstraintSet is then built for margins, vertical bias, a horizontal chain and
 * per-column weights, and applied before text, gravity and accessibility flags are set. The
 * default item id hashes the layout and the row config, so equal configs give equal ids.
 */
package se.belleto.calritix.ui.listitems.table

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.ui.utils.setTextColorRes

/**
 * A header item for a table component
 */
data class OakTableHeaderItem(
    val tableRowConfig: TableRowConfig,
    val itemId: Long = Objects.hash(R.layout.oak_table_header_item, tableRowConfig).toLong(),
    val contentDescription: OakText? = null,
    val importantForAccessibility: Boolean = true
) : Item<ViewHolder>(itemId) {

    override fun bind(viewHolder: ViewHolder, position: Int) {

        val columnConfigs = tableRowConfig.columns
        viewHolder.itemView.run {
            // A missing tag means this view has never been bound, so an empty lookup makes every
            // cell count as new.
            val storedIndexLookup = (getTag(R.id.OakTableHeaderItemIndexHolder) as? IndexLookup) ?: IndexLookup()

            var cells = ArrayList<MaterialTextView>(storedIndexLookup.viewIds.size).apply {
                for (id in storedIndexLookup.viewIds) {
                    add(findViewById(id))
                }
            }

            // add more cells if needed
            if (columnConfigs.size > storedIndexLookup.viewIds.size) {
                // Inside apply, cells still refers to the old list of reused views until this
                // assignment finishes. So with 2 stored cells and 4 columns, indices 0 and 1 are
                // reused and 2 and 3 are created with generated ids.
                cells =
                    ArrayList<MaterialTextView>(columnConfigs.size).apply {
                        columnConfigs.forEachIndexed { index, columnConfig ->
                            add(if (index < storedIndexLookup.viewIds.size) {
                                cells[index]
                            } else {
                                MaterialTextView(context, null).apply {
                                    setTextAppearance(R.style.OakL3)
                                    setTextColorRes(R.color.tableheader_text)
                                    id = View.generateViewId()
                                }
                            })
                        }
                    }
            }

            // Trims to the column count when fewer columns are bound than cells exist. For
            // example, 3 stored cells and 2 columns keep cells 0 and 1.
            val cutCells = cells.subList(0, columnConfigs.size)

            // Only the kept ids are stored, so surplus cells removed below are not looked up
            // again.
            setTag(R.id.OakTableHeaderItemIndexHolder, IndexLookup(cutCells.map { cell -> cell.id }))

            val constraintSet = ConstraintSet()
            // The cast fails if the layout root is not a ConstraintLayout. Cloning keeps the
            // constraints already on the children.
            constraintSet.clone(this as ConstraintLayout)

            // Current cell count in row vs new columnConfig cell count
            if (storedIndexLookup.viewIds.size > cutCells.size){
                // Column config has less columns than current cell's count - remove extraCells
                for (i in cutCells.size until storedIndexLookup.viewIds.size) {
                    // Indexes the full list, because surplus views lie beyond the end of cutCells.
                    removeView(cells[i])
                }
            }else if (cutCells.size > storedIndexLookup.viewIds.size) {
                // Column config more columns than current count cells count - add extraCells
                for (i in storedIndexLookup.viewIds.size until cutCells.size) {
                    addView(cutCells[i])
                }
            }

            cutCells.forEachIndexed { index, view ->
                // Constrain each cell to the top and bottom of the layout
                constraintSet.apply {
                    constrainWidth(view.id, ConstraintSet.WRAP_CONTENT)

                    connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    getConstraint(view.id).layout.verticalBias = 1.0f

                    // Outer edges get double spacing. A single cell is both first and last, so it
                    // gets double margins on both sides.
                    val startMargin = if (index == 0) R.dimen.oak_spacing_double else R.dimen.oak_spacing_default
                    val endMargin = if (index == cutCells.size - 1) R.dimen.oak_spacing_double else R.dimen.oak_spacing_default
                    mapOf(
                        ConstraintSet.START to startMargin,
                        ConstraintSet.END to endMargin
                    ).forEach {
                        setMargin(view.id, it.key, resources.getDimensionPixelSize(it.value))
                    }

                    // Replaces the bias of 1.0 set above with the value from the column's vertical
                    // alignment.
                    getConstraint(view.id).layout.verticalBias = columnConfigs[index].verticalAlignment.verticalBias
                }
            }

            when {
                // One cell cannot form a chain, so it is pinned to both parent sides instead.
                cutCells.size == 1 -> {
                    constraintSet.apply {
                        val view = cutCells[0]
                        connect(view.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                        connect(view.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    }
                }
                cutCells.size > 1 -> {
                    constraintSet.createHorizontalChain(
                        ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                        cutCells.map { it.id }.toIntArray(), null, ConstraintSet.CHAIN_SPREAD
                    )
                }
            }

            cutCells.forEachIndexed { index, view ->
                constraintSet.apply {
                    // A column without widthPercent uses calculateFlexibleColumnWeight for its
                    // weight.
                    getConstraint(view.id).layout.horizontalWeight =
                        columnConfigs[index].widthPercent ?: calculateFlexibleColumnWeight(columnConfigs, this@run as ConstraintLayout)
                }
            }

            // Constraints are applied only after every new cell has been added, so all ids in the
            // set exist in the layout.
            constraintSet.applyTo(this)

            // Add data to cells
            cutCells.forEachIndexed { index, textView ->
                textView.apply {
                    setOakText(columnConfigs[index].text)
                    gravity = columnConfigs[index].horizontalAlignment
                }
            }

            // With accessibility on, the row is focusable and each cell uses the platform default.
            // With it off, the row and every cell are hidden from accessibility services.
            this.apply {
                contentDescription = this@OakTableHeaderItem.contentDescription?.resolve(context)
                importantForAccessibility = if (this@OakTableHeaderItem.importantForAccessibility) {
                    cutCells.forEach { it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO }
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                } else {
                    cutCells.forEach { it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
            }
        }
    }

    /**
     * Groupie uses this layout to inflate the views that bind then fills.
     */
    override fun getLayout(): Int = R.layout.oak_table_header_item

    companion object{
        const val DEFAULT_VALUE = 0
    }
}
