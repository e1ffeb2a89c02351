/*
 * Builds a Groupie section with an approve button that runs the given callback and a cancel text
 * button, with a double space above and a quad space below.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import androidx.fragment.app.Fragment
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class ButtonsCancelApproveSection(fragment: Fragment, onApproveClick: () -> Unit) : Section() {

    init {
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(OakButtonItem(Button.SIGN, OakText(R.string.generic_approve), onApproveClick))
        // Cancel sends a back press through the hosting activity's dispatcher, so any registered
        // back callbacks run; requireActivity throws if the fragment is detached when tapped.
        add(OakButtonItem(Button.TEXT, OakText(R.string.generic_cancel), { fragment.requireActivity().onBackPressedDispatcher.onBackPressed() }))
        add(OakSpaceItem(OakSpacingSize.QUAD))
    }
}
