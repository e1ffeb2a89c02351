package se.belleto.calritix.feature.monthlysavings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xwray.groupie.Section

/**
 * The cart of the fund search: a bottom sheet over the fund list, showing the rows of its adapter's
 * section. It opens when a fund is added, and the list behind it keeps room for its peek.
 */
class BottomSheetCartView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    val bottomSheetBehavior: BottomSheetBehavior<*>?
        get() = (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>

    private var shownRows = 0

    init {
        layoutManager = LinearLayoutManager(context)
    }

    /** Shows [section]; [mainLayout], the content behind the sheet, keeps room for the sheet's peek. */
    fun setup(mainLayout: View?, section: Section) {
        shownRows = section.itemCount
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val peek = bottomSheetBehavior?.peekHeight ?: 0
            if (mainLayout != null && mainLayout.paddingBottom != peek) {
                mainLayout.setPadding(mainLayout.paddingLeft, mainLayout.paddingTop, mainLayout.paddingRight, peek)
            }
        }
        adapter?.registerAdapterDataObserver(object : AdapterDataObserver() {
            override fun onChanged() = onRowsChanged(section)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onRowsChanged(section)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onRowsChanged(section)
        })
    }

    /** A row more (a fund added) opens the sheet. */
    private fun onRowsChanged(section: Section) {
        if (section.itemCount > shownRows) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        shownRows = section.itemCount
    }
}
