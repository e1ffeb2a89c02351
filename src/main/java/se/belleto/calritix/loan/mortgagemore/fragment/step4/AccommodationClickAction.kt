/*
 * Turns a click into a tracked event and a move to the accommodation form. The action is built
 * with the fragment, a mode and an index, and calling it logs one of two click labels before
 * navigating with those same two values.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step4

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode

/**
 * Opens the accommodation form. A [clickKind] of 0 tracks a "fill in" click,
 * any other value an "edit" click.
 */
class AccommodationClickAction(
    val fragment: MortgageMoreOtherAccommodationsFragment,
    val accommodationMode: AccommodationMode,
    val accommodationIndex: Int,
    val clickKind: Int
) : () -> Unit {
    override fun invoke() {
        // Both branches build the same direction from the same mode and index, and only the
        // tracked label differs, so any clickKind other than 0, such as 2 or -1, behaves like an
        // edit click.
        when (clickKind) {
            0 -> {
                fragment.trackClick(R.string.mortgage_more_click_fill_in)
                fragment.navigate(
                    MortgageMoreOtherAccommodationsFragmentDirections.ToAccommodationFragment(
                        accommodationMode,
                        accommodationIndex
                    )
                )
            }

            else -> {
                fragment.trackClick(R.string.mortgage_more_click_edit)
                fragment.navigate(
                    MortgageMoreOtherAccommodationsFragmentDirections.ToAccommodationFragment(
                        accommodationMode = accommodationMode,
                        accommodationIndex = accommodationIndex
                    )
                )

            }
        }
    }
}
