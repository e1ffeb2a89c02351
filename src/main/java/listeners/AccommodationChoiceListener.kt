package listeners

import android.content.DialogInterface
import se.belleto.calritix.feature.mortgageoffering.dialogs.AccommodationDialog

/**
 * A choice listener dispatching on [kind]:
 * 19 = the mortgage offering's accommodation choice ([target] the dialog builder keeps the choice).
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
