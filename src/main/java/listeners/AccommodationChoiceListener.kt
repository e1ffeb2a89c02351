package listeners

import android.content.DialogInterface
import se.belleto.calritix.feature.mortgageoffering.dialogs.AccommodationDialog

/**
 * Stands in for the numbered choice dispatcher the tree imports (in no file of the tree), with only the case called by
 * the built code: 19 = the mortgage offering's accommodation choice ([target] the dialog builder keeps the choice).
 */
class AccommodationChoiceListener(
    private val target: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            19 -> (target as AccommodationDialog).selectedIndex = which
        }
    }
}
