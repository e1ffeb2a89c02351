package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import androidx.fragment.app.Fragment
import com.xwray.groupie.Group
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.Allocation
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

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
        // The rows follow the cart for as long as the fragment's view lives.
        userData?.allocations?.observe(fragment.viewLifecycleOwner) { update() }
    }

    /** A row a fund, each with a remove button; the continue button once the cart holds a fund. */
    fun update() {
        val allocations = userData?.allocations().orEmpty()
        val rows = mutableListOf<Group>()
        allocations.forEach { allocation ->
            rows.add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(allocation.name.orEmpty())),
                    rightDrawableConfig = DrawableConfig(
                        R.drawable.oak_ic_remove_circle,
                        { removeAllocation(allocation) },
                        OakText(R.string.generic_remove)
                    )
                )
            )
        }
        if (allocations.isEmpty()) {
            rows.add(OakCopyTextItem(OakText(R.string.sni_monthly_savings_cart_empty)))
        } else {
            rows.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            rows.add(OakButtonsItem(Combination.PRIMARY, ButtonConfig(OakText(R.string.generic_continue), onContinueClicked)))
        }
        section.update(rows, true)
    }

    fun removeAllocation(allocation: Allocation) {
        onAllocationRemoved(allocation)
    }
}
