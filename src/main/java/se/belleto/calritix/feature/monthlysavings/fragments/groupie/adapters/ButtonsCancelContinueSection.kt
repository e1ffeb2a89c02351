/*
 * Builds a Groupie section with one paired-button item, where cancel is the text button and
 * continue is the primary one that runs the given callback, with double spacing above and quad
 * spacing below.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import androidx.fragment.app.Fragment
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class ButtonsCancelContinueSection(fragment: Fragment, onContinueClick: () -> Unit) : Section() {

    init {
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // Cancel sends a back press through the activity's dispatcher, so registered back
        // callbacks run first; the fragment must still be attached or requireActivity throws.
        add(OakButtonsItem(Combination.TEXT_PRIMARY,
                ButtonConfig(OakText(R.string.generic_cancel), onClick = { fragment.requireActivity().onBackPressedDispatcher.onBackPressed() }),
                ButtonConfig(OakText(R.string.generic_continue), onClick = onContinueClick))
        )
        add(OakSpaceItem(OakSpacingSize.QUAD))
    }
}
