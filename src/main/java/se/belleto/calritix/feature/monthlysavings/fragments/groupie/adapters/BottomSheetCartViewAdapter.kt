package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import androidx.fragment.app.Fragment
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.Section
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.Allocation

/**
 * The adapter of the cart sheet of the fund search: the funds chosen so far in [section], each
 * removable through [removeAllocation], and the continue button's [onContinueClicked].
 */
class BottomSheetCartViewAdapter(
    fragment: Fragment,
    private val onAllocationRemoved: (Allocation) -> Unit,
    val onContinueClicked: () -> Unit
) : GroupieAdapter() {

    val activitySingleton = fragment.activity.monthlySavingsActivitySingleton()
    val logic = activitySingleton?.logic
    val userData = activitySingleton?.userData
    val section = Section()

    init {
        add(section)
    }

    fun removeAllocation(allocation: Allocation) {
        onAllocationRemoved(allocation)
    }
}
