package se.belleto.calritix.feature.engagementmanager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.ui.selection.OakPageStepper

/**
 * Lifts the page stepper above a list scrolled under it: an elevation of [elevationDp] while [recyclerView] is not
 * at its top, none when it is.
 */
class PageStepperScrollListener(
    private val pageStepper: OakPageStepper,
    private val recyclerView: RecyclerView,
    private val elevationDp: Int,
) : View.OnScrollChangeListener {

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val scrolled = recyclerView.canScrollVertically(-1)
        pageStepper.elevation = if (scrolled) elevationDp * pageStepper.resources.displayMetrics.density else 0f
    }
}
